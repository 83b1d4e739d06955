/*
 * Connects the social login screen to its model. attachView stores the view, binds all three
 * services, and collects registration types on an IO scope to show or hide the buttons. Each click
 * disables the view, records analytics and starts that provider's login. Activity results go to
 * every service, and only a cancelled result re-enables the view. detachView clears the view,
 * cancels the scope and unbinds the services.
 */
package com.syrefen.auth.selectmethod.social

import android.app.Activity
import android.content.Intent
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.createIoScope
import java.util.EnumSet
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class SocialAuthPresenter(private val model: SocialAuthViewModel) : SocialAuthPresenter2 {

    private var view: SocialAuthScreen? = null
    private val scope = createIoScope()

    override fun onFacebookClick() {
        // The view is disabled before login starts, so a second tap cannot start a parallel login.
        view?.setEnabled(false)
        model.authByFacebookTapped()
        model.facebookService.login()
    }

    override fun onLinkedInClick() {
        view?.setEnabled(false)
        model.authByLinkedinTapped()
        model.linkedInService.login()
    }

    override fun onVkontakteClick() {
        view?.setEnabled(false)
        model.authByVkTapped()
        model.vkontakteService.login()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // No routing by requestCode happens here; every result is passed to all three services.
        model.facebookService.onActivityResult(requestCode, resultCode, data)
        model.vkontakteService.onActivityResult(requestCode, resultCode, data)
        model.linkedInService.onActivityResult(requestCode, resultCode, data)

        // Only a cancellation re-enables the view; any other result code leaves it disabled.
        if (resultCode == Activity.RESULT_CANCELED) {
            view?.setEnabled(true)
        }
    }

    override fun attachView(view: SocialAuthScreen) {
        this.view = view

        with(model) {
            facebookService.bind()
            vkontakteService.bind()
            linkedInService.bind()

            // The collector uses the view parameter, not the field, so it updates this view until
            // the scope is cancelled.
            registrationTypes().onEach { types ->
                view.setFacebookButtonVisible(types.contains(ProfileComponent.RegistrationType.FACEBOOK))
                view.setVkontakteButtonVisible(types.contains(ProfileComponent.RegistrationType.VK))
                view.setLinkedInButtonVisible(types.contains(ProfileComponent.RegistrationType.LINKED_IN))
                // The whole block is shown if at least one of the three types is present. For
                // example, {FACEBOOK} shows the block with only the Facebook button, and an empty
                // set hides it.
                view.setViewVisible(
                    types.intersect(
                        EnumSet.of(
                            ProfileComponent.RegistrationType.FACEBOOK,
                            ProfileComponent.RegistrationType.VK,
                            ProfileComponent.RegistrationType.LINKED_IN
                        )
                    ).isNotEmpty()
                )
            }
                .launchIn(scope)
        }
    }

    override fun detachView() {
        view = null
        // Cancelling here stops the registration-type collection before the services are unbound.
        scope.coroutineContext.cancel()

        with(model) {
            facebookService.unbind()
            vkontakteService.unbind()
            linkedInService.unbind()
        }
    }
}
