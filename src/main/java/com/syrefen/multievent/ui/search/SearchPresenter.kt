/*
 * Receives the search screen's user actions and drives a SearchScreen between attachView and
 * detachView.
 */
package com.syrefen.multievent.ui.search

import com.syrefen.multievent.ui.list.EventItem

internal interface SearchPresenter {
    fun attachView(view: SearchScreen)
    fun onQueryChanged(query: String)
    fun onEventClicked(eventItem: EventItem)
    fun onClearClicked()
    fun detachView()
}
