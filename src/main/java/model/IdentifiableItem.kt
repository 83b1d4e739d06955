/*
 * Adds a string id to the adapter item contract.
 */
package model

import com.minyushov.adapter.AdapterItem

/** A list item known by a stable id, by which a selection finds it again in a new list. */
interface IdentifiableItem : AdapterItem {
    val id: String
}
