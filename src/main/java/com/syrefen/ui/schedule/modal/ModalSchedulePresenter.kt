/*
 * Connects the modal schedule screen to the model and router. bind stores the view and starts
 * three flow subscriptions on an IO scope: items, title and the enabled flag. unbind clears the
 * view and cancels those subscriptions, so updates reach the screen only between the two calls.
 * Session taps, ad taps and favorite toggles go either to the router or to model writes launched
 * on the same scope.
 */
package com.syrefen.ui.schedule.modal

import app.schedule.SectionedItems
import com.syrefen.CoroutineScopes
import com.syrefen.db.AdvertisementOnTapAction
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import app.schedule.ScheduleItem

internal class ModalSchedulePresenter(
    private val model: ScheduleModel,
    private val router: ModalScheduleRouter
) : SchedulePresenter {
    private var view: ModalScheduleScreen? = null
    private val scope = CoroutineScopes.createIoScope()

    /**
     * Does nothing once unbind has cleared the view; the empty state is shown only when the item
     * list is empty.
     */
    private fun showSchedule(schedule: SectionedItems) {
        view?.let {
            it.hideProgress()
            it.showSchedule(schedule)
            if (schedule.items.isEmpty()) {
                it.showEmpty()
            } else {
                it.hideEmpty()
            }
        }
    }

    override fun onSessionClick(session: ScheduleItem.ScheduleEntry) = router.openSession(session)
    override fun onAdClick(advertisement: ScheduleItem.AdItem) {
        // Only OPEN_URL ads are opened through the router; any other tap action is ignored.
        when (advertisement.actionOnTap) {
            AdvertisementOnTapAction.OPEN_URL -> router.openAdvertisement(advertisement)
            else -> {}
        }
    }

    override fun onSessionChecked(session: ScheduleItem.ScheduleEntry, isChecked: Boolean) {
        scope.launch { model.setFavorite(session.serverId, isChecked) }
    }

    override fun bind(view: ModalScheduleScreen) {
        this.view = view
        model.observeItems().onEach { showSchedule(it) }.launchIn(scope)
        model.observeTitle().onEach { view.setTitle(it) }.launchIn(scope)
        // Close the screen the first time the flow reports false
        model.observeEnabled().filter { !it }.take(1).onEach { router.close() }.launchIn(scope)
    }

    override fun unbind() {
        view = null
        // cancelChildren, unlike cancel, leaves the scope active, so a later bind can launch new
        // collectors on it.
        scope.coroutineContext.cancelChildren()
    }

}
