package com.syrefen.multievent.ui.list

import android.text.StaticLayout
import com.syrefen.Theme
import com.minyushov.adapter.g_2

internal sealed class ListItem {

    object Header : ListItem()

    object Footer : ListItem()

    object Loading : ListItem()

    /**
     * Holds items of any g_2 type, such as EventItem and Placeholder; placeholder and textLayout
     * may be null.
     */
    class ListState(
        val items: List<g_2>,
        val placeholder: Placeholder?,
        val textLayout: Pair<Int, StaticLayout>?,
        val theme: Theme
    ) : ListItem()
}
