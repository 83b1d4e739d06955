/*
 * Presenter for the name-entry screen. bind fills in the last name and keeps the latest trimmed
 * Credentials, turning Continue on or off to match. onContinue passes those credentials to the
 * router, and destroy cancels the collection scope.
 */
package com.syrefen.auth.entername

import com.syrefen.auth.base.RegPresenter
import com.syrefen.auth.common.Credentials
import com.syrefen.createIoScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The presenter.
 */
class AuthEnterNamePresenter(
    model: EnterNameModel,
    private val router: EnterNameRouter
) : EnterNamePresenter, RegPresenter(model, router) {

    private val scope = createIoScope()
    private val model = model

    private var currentName: Credentials? = null

    override fun onContinue() {

        // currentName stays null until both fields have emitted, so a press before then does
        // nothing.
        currentName?.let { router.openPin(it) }
    }

    override fun destroy() {

        super.destroy()
        scope.coroutineContext.cancel()
    }

    override fun bind(view: EnterNameView) {

        view.setInitialLastName(model.lastName)

        // combine emits only after each flow has emitted once, then again on every later change to
        // either field.
        combine(
            view.firstNameChanges().map { it.trim().toString() },
            view.lastNameChanges().map { it.trim().toString() }
        )
        { firstName, lastName ->

            Credentials(firstName, lastName)
        }
            .onEach {

                currentName = it
                view.setContinueEnabled(!it.isIncomplete)
            }
            .launchIn(scope)
    }
}
