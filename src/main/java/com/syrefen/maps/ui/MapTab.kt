/*
 * Base class for the map screen's pager tabs. It inflates each tab header from the shared tab_icon
 * layout and gives tabs value equality over tabId, componentId and type, so tabs built from the
 * same three values compare and hash alike.
 */
package com.syrefen.maps.ui

import android.content.Context
import android.view.View
import com.syrefen.maps.R
import com.syrefen.pager.PagerTab
import com.syrefen.pager.inflateTabView
import com.google.android.material.tabs.TabLayout

abstract class MapTab(
    val tabId: Long,
    private val componentId: String,
    private val type: Type
) : PagerTab {

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View =
        inflateTabView(context, tab, R.layout.tab_icon)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means instances of two different subclasses are never equal,
        // even with identical fields.
        if (javaClass != other?.javaClass) return false
        other as MapTab
        if (tabId != other.tabId) return false
        if (componentId != other.componentId) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = tabId.hashCode()
        result = 31 * result + componentId.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    enum class Type {
        GLOBAL,
        INDOOR
    }
}
