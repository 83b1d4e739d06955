/*
 * Connects a schedule list to a sessions model and a navigator: taps go to the navigator, while
 * favourite changes and schedule collection share one IO scope. attachPresenter stores the list
 * and feeds it each schedule emission; showLoading saves the list's scroll position, drops the
 * list and cancels the scope's jobs, so attachPresenter must run again before further updates
 * arrive.
 */
package com.syrefen.ui.schedule.endless.sessions

import com.syrefen.CoroutineScopes
import com.syrefen.db.AdvertisementOnTapAction
import com.syrefen.ui.schedule.common.ScheduleNavigator
import app.schedule.ScheduleItem
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.Date

class EndlessScheduleSessionsPresenter(
        private val model: SessionsModel,
        private val router: ScheduleNavigator
) : SessionsView {

    private var view: ScheduleListPresenter? = null
    private val scope = CoroutineScopes.createIoScope()

    override fun addSession(session: ScheduleItem.ScheduleEntry) = router.openSession(session)

    override fun removeSession(advertisement: ScheduleItem.AdItem) {
        // Only ads whose tap action is OPEN_URL navigate; any other action leaves the tap without
        // effect.
        if (advertisement.actionOnTap == AdvertisementOnTapAction.OPEN_URL) {
            router.openAdvertisement(advertisement)
        }
    }

    override fun setSessionFavorite(session: ScheduleItem.ScheduleEntry, isChecked: Boolean) {
        // Runs on the IO scope.
        scope.launch { model.setFavorite(session.serverId, isChecked) }
    }

    override fun showDay(date: Date) {
        // With no attached list, only the model changes.
        model.selectMonth(date)
        view?.scrollToDate(date)
    }

    override fun attachPresenter(view: ScheduleListPresenter) {
        this.view = view
        model.schedule.onEach {
            // Each emission calls showEmpty first, then showError for a schedule with no items,
            // otherwise showSessions.
            view.showEmpty()
            if (it.items.isEmpty()) {
                view.showError()
            } else {
                view.showSessions(it)
            }
        }.launchIn(scope)
    }

    override fun setSelectedDate(date: Date) {
        model.selectDate(date)
    }

    override fun showLoading() {
        // The position is read before the list reference is cleared; a null position skips the
        // model call.
        view?.scrollPosition?.let { model.restoreScrollPosition(it) }
        view = null
        // Cancels the scope's jobs, so the collection restarts when the list appears again
        scope.coroutineContext.cancelChildren()
    }
}
