/*
 * Drives the endless schedule pager. On bind it watches the model's enabled state and closes the
 * pager through the router when the state turns off. The filters action logs analytics before it
 * opens search. Collection runs in an IO scope that the presenter owns, so each bind must be
 * paired with an unbind to cancel it.
 */
package com.syrefen.ui.schedule.endless

import android.content.Context
import com.syrefen.createIoScope
import com.syrefen.pager.PagerPresenter
import com.syrefen.pager.PagerView2
import com.syrefen.ui.schedule.common.pager.SchedulePagerActions
import com.syrefen.ui.schedule.common.pager.SchedulePagerNavigator
import com.syrefen.ui.schedule.common.pager.SchedulePagerView
import com.syrefen.ui.schedule.endless.sessions.ScheduleDates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class EndlessSchedulePagerPresenter(
    context: Context,
    model: SchedulePagerView,
    router: SchedulePagerNavigator
) : PagerPresenter<SchedulePagerView, SchedulePagerNavigator>(context, model, router), SchedulePagerActions {

    /**
     * Created once per presenter and cancelled in unbind, which stops the enablement collection
     * started in bind.
     */
    private val ioScope: CoroutineScope = createIoScope()

    /**
     * drop(1) runs before the filter, so the state current at bind is skipped and any later false
     * closes the pager.
     */
    override fun bind(view: PagerView2) {
        super.bind(view)

        // Closes the pager when the schedule reports being disabled
        model
            .observeEnabled()
            .drop(1)
            .filter { !it }
            .onEach { router.close() }
            .launchIn(ioScope)
    }

    override fun openFilters() {
        model.analytics.searchActivated()
        // Search starts from the first day of the previous month, as ScheduleDates computes it.
        router.showSearch(ScheduleDates.startOfPreviousMonth())
    }

    override fun unbind() {
        super.unbind()
        // Without this cancel, the collector would outlive the view and could still call
        // router.close.
        ioScope.coroutineContext.cancel()
    }
}
