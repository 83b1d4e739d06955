/*
 * Connects a session details screen to its model. While bound, it collects the model's content
 * flow and favorite flow on an IO scope and pushes each value to the screen. User actions are
 * forwarded to the model as coroutines launched on that same scope.
 */
package com.syrefen.ui.session

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2 as Logger

class SessionDetailsPresenter(
    private val model: SessionDetailsModelContract
) : SessionDetailsPresenterContract {

    private var view: SessionDetailsScreen? = null
    private val scope = CoroutineScopes.createIoScope()

    override fun bind(view: SessionDetailsScreen) {
        // A bind while a screen is already held is ignored, so a second pair of flow collectors is
        // never started.
        if (this.view == null) {
            this.view = view

            // An error from the content flow is logged and ends only this collection.
            model.contentFlow()
                .onEach { view.showContent(it) }
                .catch { Logger.warn(TAG, "Unable to show session tabs: ${it.message}") }
                .launchIn(scope)

            model.favoriteFlow()
                .onEach { isFavorite ->
                    view.setFavoriteButtonChecked(isFavorite)
                }
                .launchIn(scope)
        }
    }

    override fun onAddToCalendarClicked() {
        scope.launch {
            model.refresh()
        }
    }

    override fun onTabSelected(tab: SessionDetailsTab) {
        scope.launch {
            model.selectTab(tab)
        }
    }

    override fun unbind() {
        view = null
        // Cancelling the scope's context stops both flow collections and any model call still
        // running.
        scope.coroutineContext.cancel()
    }

    override fun onFavoriteButtonChecked(checked: Boolean) {
        scope.launch {
            model.setFavorite(checked)
        }
    }

    private companion object {
        const val TAG = "Session"
    }
}
