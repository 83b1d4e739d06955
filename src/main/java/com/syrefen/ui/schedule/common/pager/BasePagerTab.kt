/*
 * Base for pager tabs that inflates the default tab view. Two tabs are equal exactly when they
 * share a concrete class.
 */
package com.syrefen.ui.schedule.common.pager

import android.content.Context
import android.view.View
import com.syrefen.pager.PagerTab
import com.syrefen.pager.inflateTabView as inflateDefaultTabView
import com.google.android.material.tabs.TabLayout

abstract class BasePagerTab : PagerTab {

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View = inflateDefaultTabView(context, tab)

    /**
     * Fields declared in subclasses play no part in equality or hashing.
     */
    override fun equals(other: Any?) = this === other || other != null && this::class == other::class
    override fun hashCode() = this::class.hashCode()
}
