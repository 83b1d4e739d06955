/*
 * Relays the source's option lists to a bound view. The latest list is held in a one-slot replay
 * buffer, and its emptiness toggles the view's visibility; refresh opens a popup from it. bind
 * must come before refresh, and unbind dismisses the popup and stops both collectors.
 */
package com.allenex.syrefen.ui.common.options

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class OptionsMenuPresenter(private val model: OptionsSource) : OptionsPresenter {
    protected var view: OptionsView? = null
        private set

    private val scope = CoroutineScopes.createIoScope()
    /**
     * A replay of one keeps the latest list for refresh, which shows nothing before the first
     * emission.
     */
    private val options = MutableSharedFlow<List<MenuOption>>(1)

    override fun refresh() {
        view?.also { v ->
            options.replayCache.lastOrNull()?.also { options ->
                v.showPopup(options)
            }
        }
    }

    override fun bind(view: OptionsView) {
        this.view = view

        model.getOptions()
            .onEach { options.emit(it) }
            .launchIn(scope)

        options.onEach { opts ->
            when {
                opts.isEmpty() -> view.hide()
                else -> view.show()
            }
        }
            .launchIn(scope)
    }

    override fun unbind() {
        view?.dismissPopup()
        view = null
        // Cancelling the scope's children stops both collectors started in bind, so a later bind relaunches
        // them.
        scope.coroutineContext.cancelChildren()
    }
}
