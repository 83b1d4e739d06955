package com.syrefen.ui.schedule.regular

import android.content.Context
import com.syrefen.createIoScope
import com.syrefen.pager.PagerPresenter
import com.syrefen.pager.PagerView2
import com.syrefen.ui.schedule.common.pager.SchedulePagerActions
import com.syrefen.ui.schedule.common.pager.SchedulePagerNavigator
import com.syrefen.ui.schedule.common.pager.SchedulePagerView
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class RegularSchedulePagerPresenter(
    context: Context,
    model: SchedulePagerView,
    router: SchedulePagerNavigator
) : PagerPresenter<SchedulePagerView, SchedulePagerNavigator>(context, model, router), SchedulePagerActions {

    private val scope = createIoScope()

    override fun openFilters() {
        model.analytics.searchActivated()
        router.showSearch()
    }

    override fun bind(view: PagerView2) {
        super.bind(view)
        // The state current at bind is dropped, so an initial false does not hide search; any later
        // false does. For example, true, false hides search on that false.
        model.observeEnabled()
            .drop(1)
            .filter { !it }
            .onEach { router.close() }
            .launchIn(scope)
    }

    override fun unbind() {
        // Stops the collection launched in bind before the base class unbinds.
        scope.coroutineContext.cancel()
        super.unbind()
    }
}
