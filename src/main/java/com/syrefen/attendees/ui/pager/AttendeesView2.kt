/*
 * Pager contract extended with a search action that the view triggers.
 */
package com.syrefen.attendees.ui.pager

import com.syrefen.pager.PagerPresenter2

interface AttendeesView2 : PagerPresenter2 {

    fun openSearch()
}
