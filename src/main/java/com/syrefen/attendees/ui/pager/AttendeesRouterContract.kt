/*
 * Pager router contract extended with an action that opens search.
 */
package com.syrefen.attendees.ui.pager

import com.syrefen.pager.PagerRouter

interface AttendeesRouterContract : PagerRouter {

    fun openSearch()
}
