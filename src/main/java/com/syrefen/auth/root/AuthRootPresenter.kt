/*
 * Drives the root screen. bind starts two jobs in the presenter's own scope: one shows the event's
 * registration texts and one adjusts the buttons to the profile state. The click handlers log an
 * analytics event and then route onward. destroy cancels that scope, ending both jobs.
 */
package com.syrefen.auth.root

import com.syrefen.auth.AuthStrings
import com.syrefen.auth.base.RegPresenter
import com.syrefen.createIoScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AuthRootPresenter(
    private val model: RootModelContract,
    private val router: RootRouterContract
) : RegPresenter(model, router), RootPresenterContract {

    private val scope = createIoScope()

    override fun onSignUpClicked() {
        model.analytics.authNoIdTapped()
        router.openMethodSelection()
    }

    override fun destroy() {
        super.destroy()
        scope.coroutineContext.cancel()
    }

    override fun onBackPressed(): Boolean {
        model.analytics.authNotNowTapped()
        // Always false after logging; RootLayout returns this value as its own back-press result.
        return false
    }

    override fun onLoginClicked() {
        model.analytics.authGotIdTapped()
        router.openPinScreen()
    }

    override fun bind(view: RootView) {
        model.state.onEach {
            // Either field being non-null is enough to use the event texts; for title "Welcome"
            // and text null, showTitles gets ("Welcome", null) and the description is cleared. A
            // null emission, or both fields null, falls back to the defaults.
            if (it?.title != null || it?.text != null) {
                view.showTitles(it?.title, it?.text)
            } else {
                view.showDefaultTitles()
            }
        }.launchIn(scope)

        scope.launch {
            // A complete profile hides the register button and uses the complete login title; an
            // incomplete one shows the button with the incomplete title.
            val isProfileComplete = model.isProfileComplete()

            view.setRegisterButtonVisible(!isProfileComplete)
            view.setLoginButtonTitle(if (isProfileComplete) AuthStrings.loginTitleComplete else AuthStrings.loginTitleIncomplete)
        }
    }

}
