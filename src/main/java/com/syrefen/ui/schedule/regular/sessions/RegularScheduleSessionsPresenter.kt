/*
 * Connects the schedule sessions screen to its model. User taps change the model's selection or
 * favourites, or go to navigation. Three model flows (status, locations and days) are collected on
 * an IO scope and pushed to the attached view. Collectors start in onViewAppeared and are
 * cancelled in onViewDisappeared, so the two calls must alternate or the same flow is collected
 * twice.
 */
package com.syrefen.ui.schedule.regular.sessions

import app.log.Logger2
import app.schedule.ScheduleItem
import com.syrefen.CoroutineScopes
import com.syrefen.db.AdvertisementOnTapAction
import com.syrefen.ui.schedule.common.ScheduleNavigator
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class RegularScheduleSessionsPresenter(
    private val model: SessionsModel,
    private val router: ScheduleNavigator,
) : SessionsPresenter {

    companion object
    private var view: SessionsView? = null
    /**
     * This scope is shared by favourite writes and flow collectors; onViewDisappeared cancels its
     * children, leaving the scope usable for the next onViewAppeared.
     */
    private val scope = CoroutineScopes.createIoScope()

    override fun attachView(view: SessionsView) {
        this.view = view
        model.clearLocations()
    }

    override fun setFilterEnabled(session: ScheduleItem.ScheduleEntry, isChecked: Boolean) {
        // This runs on the shared scope, so an unfinished write is cancelled if onViewDisappeared
        // runs first.
        scope.launch { model.setFavorite(session.serverId, isChecked) }
    }

    override fun onFilterClicked(sessionItem: ScheduleItem.ScheduleEntry) {
        router.openSession(sessionItem)
    }

    override fun onFilterCleared(advertisement: ScheduleItem.AdItem) {
        // Ads with any other tap action are ignored.
        if (advertisement.actionOnTap == AdvertisementOnTapAction.OPEN_URL) {
            router.openAdvertisement(advertisement)
        }
    }

    override fun onLocationClicked(location: LocationItem) {
        model.analytics.scheduleStreamTapped()
        model.selectLocation(location.serverId)
        view?.showEmpty()
    }

    override fun onDayClicked(day: DayItem) {
        model.analytics.scheduleDateTapped()
        model.selectDay(day.date)
        view?.showEmpty()
    }

    override fun onRefresh() {
        view = null
        model.clearDay()
    }

    override fun onViewAppeared() {
        model.observeStatus()
            .onEach { data ->
                view?.showContent()
                // An emission with no items goes to showError; otherwise the whole data object
                // goes to showState.
                if (data.items.isEmpty()) {
                    view?.showError()
                } else {
                    view?.showState(data)
                }
            }
            .catch { Logger2.info("Schedule", "Unable to show schedule items", it) }
            .launchIn(scope)

        model.observeLocations()
            .onEach { locations -> view?.setLocations(locations) }
            .catch { Logger2.info("Schedule", "Unable to show schedule locations", it) }
            .launchIn(scope)

        model.observeDays()
            .onEach { days -> view?.setDays(days) }
            .catch { Logger2.info("Schedule", "Unable to show schedule days", it) }
            .launchIn(scope)
    }

    override fun onViewDisappeared() {
        // This cancels the three collectors and any pending favourite write.
        scope.coroutineContext.cancelChildren()
    }
}
