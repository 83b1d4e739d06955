package com.syrefen.multievent.ui.list

import android.text.StaticLayout
import com.syrefen.Theme
import com.minyushov.adapter.AdapterItem

internal sealed class ListItem {

    object Header : ListItem()

    object Footer : ListItem()

    object Loading : ListItem()

    /**
     * Holds items of any AdapterItem type, such as EventItem and Placeholder; placeholder and textLayout
     * may be null.
     */
    class ListState(
        val items: List<AdapterItem>,
        val placeholder: Placeholder?,
        val textLayout: Pair<Int, StaticLayout>?,
        val theme: Theme
    ) : ListItem()
}
