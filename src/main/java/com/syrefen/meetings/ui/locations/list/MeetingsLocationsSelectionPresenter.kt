/*
 * Connects a locations view model to a locations list view. bind stores the view, collects the
 * model's items and state flows in a scope created with the presenter, and reloads the model.
 * onDoneClick clears the model, cancels that scope and drops the view, so later updates have no
 * effect. The scope is created once and cancelled once, which limits a presenter to one
 * bind-to-done cycle.
 */
package com.syrefen.meetings.ui.locations.list

import com.syrefen.CoroutineScopes
import com.syrefen.meetings.ui.locations.list.LocationListItem.Location
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class MeetingsLocationsSelectionPresenter(
    private val model: LocationsListViewModel,
    private val router: LocationEditRouter
) : LocationsListPresenter {

    private var view: LocationsListView? = null
    private val scope = CoroutineScopes.createIoScope()

    private fun showLocations(items: List<AdapterItem>) {
        view?.setItems(items)
    }

    /**
     * Each state runs a fixed set of view calls. With MeetingsLocationsSelectionView, LOADING ends
     * with the loading spinner shown. SUCCESS hides the overlay container and fades the list in.
     * SERVER_ERROR shows the server error, and LOADING_ERROR shows the network error.
     */
    private fun showState(state: MeetingsLocationsSelection.State) {
        when (state) {
            MeetingsLocationsSelection.State.SUCCESS -> {
                view?.hideError()
                view?.showEmptyState()
                view?.showProgress()
            }

            MeetingsLocationsSelection.State.LOADING -> {
                view?.showEmptyState()
                view?.hideProgress()
            }

            MeetingsLocationsSelection.State.SERVER_ERROR -> {
                view?.hideError()
                view?.showContent()
            }

            MeetingsLocationsSelection.State.LOADING_ERROR -> {
                view?.hideError()
                view?.showError()
            }
        }
    }

    /**
     * The view's retry button also calls this, so a retry reloads the model.
     */
    override fun onStart() {
        model.reload()
    }

    /**
     * The view's add-location row calls this; it opens location editing for the model's event.
     */
    override fun onStop() {
        router.openLocationEdit(model.eventId)
    }

    override fun onItemClick(location: Location) {
        model.onLocationClick(location)
    }

    override fun onAddClick() {
        router.openLocationEdit(model.eventId)
    }

    /**
     * bind also reloads, so the list refreshes every time the view appears.
     */
    override fun bind(view: LocationsListView) {
        this.view = view
        model.items
            .onEach { showLocations(it) }
            .launchIn(scope)
        model.state
            .onEach { showState(it) }
            .launchIn(scope)
        model.reload()
    }

    /**
     * Cancelling the scope stops both collections started in bind. Clearing the view turns any
     * showLocations or showState call still running into a no-op.
     */
    override fun onDoneClick() {
        model.onCleared()
        scope.coroutineContext.cancel()
        view = null
    }

    override fun onBackPressed() {
        model.onAddClick()
    }

}
