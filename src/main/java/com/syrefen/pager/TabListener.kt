package com.syrefen.pager

/**
 * Receives the activation of the current tab's page, its coming and its done deactivation.
 */
interface TabListener {

    fun tabActivated(tab: PagerTab)

    fun tabDeactivated(tab: PagerTab)

    fun tabWillDeactivate(tab: PagerTab)
}
