package app.recycler.items

import com.minyushov.adapter.g_2

data class TextItem(
        val text: CharSequence
) : g_2 {

    /**
     * The text goes through string interpolation, so any spans are dropped from the output.
     */
    override fun toString() = "Item(text=$text)"
}
