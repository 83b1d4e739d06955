/*
 * Presenter that, after binding, waits, asks the model which route to take and passes it to the
 * navigator. When the action reports an old database, the route opens only after the security
 * alert is acknowledged. Any failure other than cancellation falls back to the events screen.
 * unbind clears the view and cancels the scope's work.
 */
package com.allenex.syrefen.ui.splash

import com.syrefen.createIoScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.Logger2

class SplashPresenter(
        private val model: SplashModel2,
        private val router: SplashNavigator
) : SplashPresenterApi {

    private val scope = createIoScope()
    private var view: SplashView? = null

    override fun bind(view: SplashView) {
        this.view = view

        scope.launch {
            // A fixed 1.5 second pause before fetching; an unbind during it cancels the coroutine,
            // so no route opens.
            delay(1500L)

            try {
                val action = model.fetchAction()

                if (action.hasOldDatabase) {
                    view.showSecurityAlert {
                        openRoute(action.route)
                    }
                } else {
                    openRoute(action.route)
                }
            } catch (e: Throwable) {
                // Rethrown so that an unbind is neither logged nor turned into the events
                // fallback.
                if (e is CancellationException) throw e
                Logger2.warn("Splash", "Unable to open current event", e)
                router.openEvents()
            }
        }
    }

    override fun unbind() {
        view = null
        scope.coroutineContext.cancel()
    }

    private fun openRoute(route: Splash.Action.Route) {
        when (route) {
            Splash.Action.Route.EVENTS -> router.openEvents()
            Splash.Action.Route.MENU -> router.openMenu()
            // Registration only acknowledges through the model and opens no screen; this launch
            // runs outside bind's try, so its failures skip the events fallback.
            Splash.Action.Route.REGISTRATION -> scope.launch { model.acknowledgeRegistration() }
            Splash.Action.Route.POLICY -> router.openPolicy()
        }
    }

}
