package com.syrefen.meetings.ui.locations.list

internal interface LocationsListPresenter {

    fun onStart()
    fun onStop()

    fun onItemClick(item: LocationListItem.Location)
    fun onAddClick()
    /**
     * The view must be attached before the presenter can show progress, items or errors.
     */
    fun attachView(view: LocationsListView)
    fun onDoneClick()
    fun onBackPressed()
}
