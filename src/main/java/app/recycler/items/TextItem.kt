/*
 * Adapter item carrying one CharSequence to show as text.
 */
package app.recycler.items

import com.minyushov.adapter.AdapterItem

data class TextItem(
        val text: CharSequence
) : AdapterItem {

    override fun toString() = "Item(text=$text)"
}
