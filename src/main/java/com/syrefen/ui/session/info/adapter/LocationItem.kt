/*
 * Wraps one session location as a list row, with equality, hash code and text form depending only
 * on that location.
 */
package com.syrefen.ui.session.info.adapter

import com.syrefen.db.SessionDetailsLocation
import com.minyushov.adapter.AdapterItem

data class LocationItem(
    val location: SessionDetailsLocation
) : AdapterItem {

    override fun equals(other: Any?) =
        other is LocationItem && location == other.location

    override fun hashCode() = location.hashCode()

    override fun toString() = "Item(location=$location)"
}
