/*
 * Connects a filter view to ScheduleFilterState flows and forwards clicks to the navigator.
 * attachView launches two collectors in an IO scope, and detachView cancels them. Each attach
 * starts new collectors, so every attach should be paired with a detach.
 */
package com.syrefen.ui.schedule.tags.button

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/*
=====================
 Schedule filter view
=====================
*/

class ScheduleFilterPresenter(
    private val model: ScheduleFilterState,
    private val router: TagsNavigator
) : ScheduleFilterPresenter2 {

    //region Properties

    private var view: ScheduleFilterViewContract? = null
    private val scope = CoroutineScopes.createIoScope()

    //endregion

    //region ScheduleFilterPresenter2 implementation

    override fun attachView(view: ScheduleFilterViewContract) {
        this.view = view

        model
            .showFilters()
            .onEach { if (it) view.showView() else view.hideView() }
            .launchIn(scope)
        model
            .label()
            .onEach {
                // An empty label hides the label views instead of showing blank text.
                if (it.isEmpty()) {
                    view.hideLabels()
                } else {
                    // The text is set before the labels are made visible.
                    view.setLabel(it)
                    view.showLabels()
                }
            }
            .launchIn(scope)
    }

    override fun onFilterClicked() {
        router.openTags()
    }

    override fun detachView() {
        // The collectors capture the view parameter directly, so clearing this field alone does
        // not stop them.
        view = null
        // cancelChildren keeps the scope itself active, so a later attachView can launch into it
        // again.
        scope.coroutineContext.cancelChildren()
    }

    //endregion
}
