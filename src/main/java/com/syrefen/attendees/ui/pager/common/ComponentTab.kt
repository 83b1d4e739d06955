/*
 * Base pager tab tied to a component id; it inflates the library's default tab view, and equality
 * checks only the runtime class while the hash code comes from componentId.
 */
package com.syrefen.attendees.ui.pager.common

import android.content.Context
import android.view.View
import com.syrefen.pager.PagerTab
import com.syrefen.pager.inflateTabView as inflateDefaultTabView
import com.google.android.material.tabs.TabLayout

abstract class ComponentTab(val componentId: String) : PagerTab {

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View = inflateDefaultTabView(context, tab)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        return true
    }

    override fun hashCode(): Int = componentId.hashCode()
}
