/*
 * Immutable detail row data. Equality covers id, type, title and value, and toString labels them
 * as Item.
 */
package app.ui.items

import com.minyushov.adapter.AdapterItem

data class DetailItem(
        val id: String,
        val type: String,
        val title: CharSequence,
        val value: CharSequence
) : AdapterItem {

    override fun toString() = "Item(id=$id, type=$type, title=$title, value=$value)"
}
