package com.syrefen.pager

/**
 * Receives selection, unselection and repeated selection of the current tab.
 */
interface TabListener {

    fun onTabSelected(tab: PagerTab)

    fun onTabUnselected(tab: PagerTab)

    fun onTabReselected(tab: PagerTab)
}
