/*
 * Declares the events a locations-list presenter receives: view binding, start and stop, and item,
 * add, done and back actions.
 */
package com.syrefen.meetings.ui.locations.list

interface LocationsListPresenter {

    fun onStart()
    fun onStop()

    fun onItemClick(location: LocationListItem.Location)
    fun onAddClick()
    fun bind(view: LocationsListView)
    fun onDoneClick()
    fun onBackPressed()
}
