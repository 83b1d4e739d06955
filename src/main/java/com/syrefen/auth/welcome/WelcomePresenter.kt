/*
 * Mediates between the welcome view, model and router. Once the view reports its intro shown,
 * onboarding info is collected. Each value either closes the screen when the profile is complete,
 * or goes to the attached view. Button taps pass straight to the router.
 */
package com.syrefen.auth.welcome

import com.syrefen.createIoScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class WelcomePresenter(private val model: WelcomeModel2,
                                private val router: WelcomeRouter) : WelcomePresenterApi {

    private var view: WelcomeViewApi? = null

    private val scope = createIoScope()

    override fun onCloseClicked() {

        router.close()
    }

    override fun onWelcomeShown() {

        model.observeOnboardingInfo()
                .map { Pair(it, model.isProfileComplete()) }
                .flowOn(Dispatchers.Default)
                .onEach { (info, completeProfile) ->

                    // A completed profile needs no onboarding, so the screen is closed right away
                    if (completeProfile) {
                        onCloseClicked()
                    } else {
                        view?.showOnboardingInfo(info)
                    }
                }
                .launchIn(scope)
    }

    override fun onNextClicked() {

        router.navigateNext()
    }

    override fun attachView(view: WelcomeViewApi) {

        this.view = view
        view.showWelcome()
    }

    override fun detachView() {

        view = null
        // Cancels only the children, so the scope stays usable if a view attaches again later.
        scope.coroutineContext.cancelChildren()
    }
}
