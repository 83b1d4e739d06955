/*
 * Runs the schedule search screen by turning the attached view's query text into repository
 * searches and pushing each result back as a list plus a hint, no-results or hidden-hint state.
 * Clicks and back presses go to the router, and bookmark toggles run in the IO scope. detachView
 * clears the view and cancels every coroutine in the scope, including the search pipeline, but the
 * scope itself stays usable for a later attachView.
 */
package com.syrefen.ui.schedule.search

import com.syrefen.CoroutineScopes
import com.syrefen.db.AdvertisementOnTapAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2 as Logger
import app.schedule.ScheduleItem.AdItem
import app.schedule.ScheduleItem.ScheduleEntry

internal class SearchSchedulePresenter(
    private val model: ScheduleSearchRepository,
    private val router: SearchScheduleRouter
) : SearchSchedulePresenter2 {

    private var view: SearchScheduleViewContract? = null
    private val scope = CoroutineScopes.createIoScope()

    override fun onSessionClicked(session: ScheduleEntry) {
        view?.hideKeyboard()
        router.openSession(session)
    }

    override fun onGroupClicked(advertisement: AdItem) {
        with(advertisement) {
            // Ads with any other tap action do nothing when clicked.
            if (actionOnTap == AdvertisementOnTapAction.OPEN_URL) {
                router.openGroup(this)
            }
        }
    }

    override fun onSessionToggled(session: ScheduleEntry, isChecked: Boolean) {
        scope.launch {
            model.updateBookmark(session.serverId, isChecked)
        }
    }

    override fun attachView(view: SearchScheduleViewContract) {
        this.view = view

        // A query is searched only after 100 ms without a change, and flatMapLatest cancels the
        // previous search when a newer query arrives.
        view.queryChanges()
            .map {
                it.trim().toString()
            }
            .debounce(100)
            .flatMapLatest { model.search(it) }
            .catch { Logger.info("SearchSchedule", "Unable to search schedule: ${it.message}") }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .onEach { data ->
                view.showSchedule(data.sessions)

                // The empty-query check runs first, so an empty query shows the hint rather than
                // the no-results state.
                if (data.isQueryEmpty) {
                    view.showSearchHint()
                } else if (data.sessions.items.isEmpty()) {
                    view.showNoResults()
                } else {
                    view.hideSearchHint()
                }
            }
            .launchIn(scope)
    }

    override fun detachView() {
        view = null
        scope.coroutineContext.cancelChildren()
    }

    override fun onBackPressed() {
        view?.hideKeyboard()
        router.close()
    }
}
