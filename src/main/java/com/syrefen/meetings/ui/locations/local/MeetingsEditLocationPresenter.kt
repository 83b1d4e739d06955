/*
 * Drives the location editor. On bind it loads the saved text into the view and unlocks input; on
 * save it locks input, persists the text and closes the screen. Both run in one scope that
 * onDestroy cancels.
 */
package com.syrefen.meetings.ui.locations.local

import com.syrefen.CoroutineScopes

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Presenter of the [CustomLocationView].
 *
 * @param model The presenter's model.
 * @param router The presenter's router.
 */
class MeetingsEditLocationPresenter(private val model: EditLocationModel,
                                    private val router: EditLocationRouter) : EditLocationPresenter {

    private var view: EditLocationView? = null
    /**
     * Scope from CoroutineScopes.createIoScope; onDestroy cancels its context.
     */
    private val scope = CoroutineScopes.createIoScope()

    override fun bind(view: EditLocationView) {
        this.view = view

        scope.launch {
            val data = model.getLocation()
            view.setText(data)
            // Progress is hidden and input enabled only after the load returns.
            view.hideProgress()
            view.enableInput()
        }
    }

    override fun onSaveClick(text: String) {
        view?.disableInput()
        view?.clearError()

        scope.launch {
            model.saveLocation(text)
            // Close runs only after the save completes; if saving throws, it is skipped.
            router.close()
        }
    }

    override fun onDestroy() {
        // Cancels pending load and save work before the view reference is dropped.
        scope.coroutineContext.cancel()
        view?.clearError()
        view = null
    }
}
