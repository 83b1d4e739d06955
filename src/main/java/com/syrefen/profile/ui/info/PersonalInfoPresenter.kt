/*
 * Drives the info screen. On attach it sets button and toolbar visibility from the model's mode
 * and starts collecting titles. When the view appears it collects info text, and on detach it
 * cancels every collection in its scope. Continue routes to the next step during onboarding and
 * closes the screen otherwise.
 */
package com.syrefen.profile.ui.info

import com.syrefen.CoroutineScopes
import com.syrefen.profile.PersonalInfoMode
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PersonalInfoPresenter(
    private val onboarding: Boolean,
    private val model: PersonalInfoModel2,
    private val router: PersonalInfoRouter,
) : PresenterApi {

    private var view: PersonalInfoView? = null
    private val scope = CoroutineScopes.createIoScope()

    override fun onBackClicked() = router.goBack()

    override fun attachView(view: PersonalInfoView) {
        this.view = view

        // Modes other than ONBOARDING and MENU leave both controls as the layout already set them.
        when (model.mode) {
            PersonalInfoMode.ONBOARDING -> {
                view.setContinueButtonVisible(true)
                view.setToolbarVisible(false)
            }

            PersonalInfoMode.MENU -> {
                view.setContinueButtonVisible(false)
                view.setToolbarVisible(true)
            }

            else -> {}
        }

        model.observeTitle()
            .filter { it.isNotEmpty() }
            .onEach { view.setTitle(it) }
            .launchIn(scope)
    }

    override fun onContinueClicked() {
        if (onboarding) {
            router.goNext()
        } else {
            router.close()
        }
    }

    override fun detachView() {
        view = null
        scope.coroutineContext.cancel()
    }

    override fun onViewAppeared() {
        model.observeInfo()
            .filter { it.isNotEmpty() }
            .onEach { view?.setInfo(it) }
            .launchIn(scope)
    }
}
