/*
 * Drives a ReactScreen through loading an app from ReactModel2. When no bundle is available, it
 * asks the screen for overlay permission. Otherwise it shows progress, loads the app, wires the
 * app's close callback to the router and hands the app to the screen. Loads start on attach,
 * onStart and reload, but only while a view is attached, and detaching drops the view and cancels
 * running loads.
 */
package com.syrefen.react

import app.log.Logger2 as Logger
import com.syrefen.createMainScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class ReactPresenter(
    private val model: ReactModel2,
    private val router: ReactRouter
) : ReactViewPresenter {

    private val scope = createMainScope()
    private var view: ReactScreen? = null

    override val screenName get() = model.screenName

    private fun loadData() {
        // The view is captured here so that a detach during the load does not null it partway
        // through.
        val currentView = view ?: return
        scope.launch {
            if (!model.isBundleAvailable()) {
                currentView.requestOverlayPermission()
            } else {
                currentView.hideToolbar()
                currentView.showLoading()
                try {
                    val app = model.loadApp()
                    app.setCloseCallback {
                        router.close()
                    }
                    currentView.showReactApp(app)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Logger.info("React", "Unable to load bundle", e)
                    // Failure is only logged and falls back to the toolbar, and nothing retries
                    // the load automatically.
                    currentView.hideLoading()
                    currentView.showToolbar()
                }
            }
        }
    }

    override fun onStart() {
        // This is reached after the permission screen returns, so a still-missing bundle closes
        // the screen instead of asking again.
        if (model.isBundleAvailable()) {
            loadData()
        } else {
            closeScreen()
        }
    }

    override fun reload() {
        loadData()
    }

    override fun attachView(view: ReactScreen) {
        this.view = view
        loadData()
    }

    /**
     * Running loads are cancelled; the scope stays usable so a later attach can load again.
     */
    override fun detachView() {
        view = null
        scope.coroutineContext.cancelChildren()
    }

    fun closeScreen() {
        router.close()
    }
}
