/*
 * Presenter for a web content screen that sets up the screen, resolves the web resource and loads
 * it into the attached view. attachView does one-time setup: it chooses the navigation button and
 * title and calls model.onFinish. On every attach it may bind progress and pauses or resumes view
 * timers as the app moves to the background or foreground. Resource resolution starts in
 * onViewAppeared or reload and feeds progress, the URI or an error into the view. detachView drops
 * the view and stops all running collections.
 */
package com.syrefen.web

import android.net.Uri
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.ViewMode
import com.syrefen.auth.service.AuthNavigator
import com.allenex.syrefen.services.app.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

internal class WebPresenter(
        private val model: WebViewModel,
        private val router: WebActions,
        private val authNavigator: AuthNavigator
) : WebPresenter2 {

    /**
     * Created once per presenter and reused across attaches, because detachView cancels only its
     * children.
     */
    private val scope: CoroutineScope = CoroutineScopes.createMainScope()

    private var view: WebContract? = null
    private var uri: Uri? = null
    /**
     * Makes the button, title and onFinish setup run on the first attach only, not on later
     * attaches.
     */
    private var initialized = false

    override fun attachView(view: WebContract) {
        this.view = view

        if (!initialized) {
            when (model.viewMode) {
                ViewMode.DEFAULT -> view.showBackButton()
                ViewMode.MODAL -> view.showCloseButton()
                ViewMode.MENU -> view.showMenuButton()
                else -> Unit
            }

            view.setTitle(model.resource.title)

            model.onFinish()

            initialized = true
        }

        // Checked on every attach, so a new view gets its progress bound unless the resource
        // disables it.
        if (!model.resource.isProgressDisabled()) {
            view.bindProgress()
        }

        // Subscribed on every bind, because detachView cancels the scope's jobs and ends the
        // earlier collection.
        model.observeAppState()
                .onEach {
                    when (it) {
                        AppState.FOREGROUND -> view.resumeTimers()
                        AppState.BACKGROUND -> view.pauseTimers()
                        else -> Unit
                    }
                }
                .launchIn(scope)
    }

    override fun onViewAppeared() {
        // uri is set only after a Ready state reaches an attached view, so a screen that reappears
        // after a successful load does not resolve again.
        if (uri == null) {
            prepareWebResource()
        }
    }

    override fun onOpenRegistration() {
        scope.launch { authNavigator.showLogin() }
    }

    override fun onMenuPressed() {
        // An eventId of -1 makes the menu press close the screen instead of opening the menu.
        if (model.eventId != -1L) {
            view?.hideKeyboard()
            router.onMenu()
        } else {
            router.close()
        }
    }

    /**
     * Skips the uri check, so resolution starts again even after a successful load.
     */
    override fun reload() {
        prepareWebResource()
    }

    override fun onClosePressed() {
        router.close()
    }

    override fun detachView() {
        view = null
        // Cancels the scope's children, so every flow started by bind and prepareWebResource
        // stops, while the scope stays usable for the next attachView.
        scope.coroutineContext.cancelChildren()
    }

    private fun prepareWebResource() {
        model.observeResources()
                .onStart { view?.setProgress2(0f) }
                .onEach {
                    // Emissions that arrive while no view is attached are dropped. For a Ready
                    // state this leaves uri null, so the next onViewAppeared resolves again.
                    val v = view ?: return@onEach

                    when (it) {
                        is WebResourceResolver.ResolverState.Ready -> {
                            uri = it.uri

                            // The URI is stored before this check, so a URI that may not open in
                            // the app still blocks a re-resolve on reappearance.
                            if (model.shouldOpenInApp()) {
                                v.loadUri(it.uri)
                            } else {
                                v.showError()
                            }
                        }

                        is WebResourceResolver.ResolverState.Loading -> v.setProgress2(it.progress)
                    }
                }
                .catch {
                    // A failure ends this collection. The view only hides progress and shows an
                    // error, and only reload starts a new attempt.
                    Logger2.info("WebView", "Unable to load web resource", it)

                    view?.apply {
                        hideProgress()
                        showError()
                    }
                }
                .launchIn(scope)
    }
}
