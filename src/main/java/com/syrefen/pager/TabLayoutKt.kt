/*
 * Rebuilds the tab list, giving each tab its own header view; only the tab at selectedTab is
 * selected, and an index outside the list selects none.
 */
package com.syrefen.pager

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * Setups the tabs in a [TabLayout]
 */
fun TabLayout.setupTabs(tabs: List<PagerTab>, selectedTab: Int) {
    removeAllTabs()

    for (index in tabs.indices) {
        val tab = newTab()
        val view = tab.customView ?: tabs[index].inflateTabView(context, tab)
        tab.setCustomView(view)

        // Added unselected, so adding a tab never changes the selection by itself.
        addTab(tab, false)

        val parent = view.parent
        // Lets the header's badge draw outside the tab's container.
        if (parent is ViewGroup) {
            parent.clipChildren = false
        }

        if (index == selectedTab) {
            tab.select()
        }
    }
}
