package com.syrefen.pager

/**
 * Routing contract for the pager; opening the navigation (the menu) is its only operation.
 */
interface PagerRouter {

    fun openNavigation()
}
