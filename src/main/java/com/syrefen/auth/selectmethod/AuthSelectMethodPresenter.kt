/*
 * Drives the sign-in method screen. bind collects trimmed name text from the view, Continue sends
 * that name to the model's attendee search, and the returned action picks a router destination or
 * an inline error. Social sign-in callbacks pass the token to the model and hand the resulting
 * PostAuthAction to authActionHandler. All model work runs in one IO scope shared by these
 * coroutines. bind must come before Continue can act, and destroy clears the view and cancels the
 * scope, ending the name collection and any search or authorisation still running.
 */
package com.syrefen.auth.selectmethod

import android.content.Context
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.api.getErrorMessage
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegPresenter
import com.syrefen.auth.selectmethod.social.SocialAuthService.AuthToken
import com.syrefen.auth.service.AuthError
import com.syrefen.auth.service.AuthError.Type
import com.syrefen.auth.service.AuthException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class AuthSelectMethodPresenter(
    private val context: Context,
    private val selectMethodModel: AuthSelectMethodModel2,
    private val selectMethodRouter: AuthSelectMethodRouter,
    private val authActionHandler: (PostAuthAction) -> Unit,
) : RegPresenter(selectMethodModel, selectMethodRouter), AuthSelectMethodPresenterContract {

    /**
     * One scope holds every coroutine this presenter starts, so cancelling it in destroy stops
     * them all together.
     */
    private val ioScope = CoroutineScopes.createIoScope()

    private var view: AuthSelectMethodScreen? = null
    /**
     * Holds the latest trimmed text from the name field; it is null until the view's flow first
     * emits, and Continue does nothing while it is null.
     */
    private var currentName: String? = null

    override fun onContinueClicked() {
        // The view and name are read once here, so a running search keeps its own reference even
        // after destroy clears the field.
        val view = view ?: return
        val name = currentName ?: return

        // For the two navigation outcomes, the progress state and the disabled button are left as
        // they are; only the not-found and failure paths restore them.
        ioScope.launch {
            view.showProgress()
            view.setContinueEnabled(false)

            try {
                when (selectMethodModel.searchAttendee(name)) {
                    AuthSelectMethod.Action.SHOW_SEARCH_RESULT ->
                        selectMethodRouter.showSearchResult(name, selectMethodModel.getSearchResults())

                    AuthSelectMethod.Action.SHOW_SIGN_UP ->
                        selectMethodRouter.showSignUp(name)

                    AuthSelectMethod.Action.SHOW_USER_NOT_FOUND_ERROR -> {
                        view.hideProgress()
                        view.showUserNotFound()
                        view.setContinueEnabled(true)

                        // When the model has a saved name, that text becomes the dialog message;
                        // otherwise the generic search error string is shown.
                        val message = selectMethodModel.loadSavedName()

                        view.showError(
                            if (message != null) {
                                AuthError.MessageError(Type.UNKNOWN, message)
                            } else {
                                AuthError.ResourceError(Type.UNKNOWN, AuthStrings.searchErrorResId)
                            }
                        )
                    }

                    else -> Unit
                }
            } catch (npe: CancellationException) {
                // Cancellation is rethrown so that cancelling ioScope ends the coroutine instead
                // of being reported as a search failure; kotlinx's CancellationException is this
                // same JVM class.
                throw npe
            } catch (error: Throwable) {
                Logger2.info("AuthSelectMethod", "Unable to search attendees: ${error.message}")

                view.setContinueEnabled(true)
                view.hideProgress()
                view.showError(AuthError.MessageError(Type.UNKNOWN, error.getErrorMessage(context)))
            }
        }
    }

    override fun onErrorClicked(error: Type) {
        when (error) {
            // The moderation notice is shown only when the model does not report the account as
            // premoderated; other error types need no action when dismissed.
            Type.MODERATION -> ioScope.launch {
                if (!selectMethodModel.isPremoderated()) {
                    selectMethodRouter.showModerationNotice()
                }
            }

            else -> Unit
        }
    }

    override fun destroy() {
        super.destroy()

        view = null

        // Cancelling the context stops the name collection started in bind, along with any
        // launched search or authorisation.
        ioScope.coroutineContext.cancel()
    }

    override fun bind(view: AuthSelectMethodScreen) {
        this.view = view

        // The view supplies a StateFlow that starts at an empty string, so the button starts
        // disabled; for example, "  Ann " becomes "Ann" and enables Continue, while "   " becomes
        // an empty name and disables it.
        view.name()
            .map { it.trim().toString() }
            .onEach {
                currentName = it
                view.setContinueEnabled(it.isNotEmpty())
            }
            .launchIn(ioScope)
    }

    override fun onCancel() {
        // Nothing to do
    }

    /**
     * A reported failure restores the input and button, then shows the throwable's message;
     * nothing happens if no view is bound.
     */
    override fun onError(throwable: Throwable) {
        val view = view ?: return

        view.hideProgress()
        view.setContinueEnabled(true)
        view.showError(AuthError.MessageError(Type.UNKNOWN, throwable.getErrorMessage(context)))
    }

    override fun onBackPressed(): Boolean {
        // Stops pending model work when the user goes back; the result is always false.
        selectMethodModel.cancel()

        return false
    }

    /**
     * Exchanges the social provider's token through the model and passes the returned
     * PostAuthAction to authActionHandler, which decides where the flow continues.
     */
    override fun onSuccess(token: AuthToken) {
        val view = view ?: return

        ioScope.launch {
            view.showProgress()
            view.setContinueEnabled(false)

            try {
                authActionHandler(selectMethodModel.authorizeSocial(token))
            } catch (npe: CancellationException) {
                throw npe
            } catch (error: Throwable) {
                Logger2.info("AuthSelectMethod", "Unable to authorize: ${error.message}")

                view.hideProgress()
                view.setContinueEnabled(true)

                // An AuthException carries a ready AuthError, which is shown as it is; any other
                // failure gets the generic authorisation message.
                if (error is AuthException) {
                    view.showError(error.error)
                } else {
                    view.showError(AuthError.ResourceError(Type.UNKNOWN, AuthStrings.authErrorResId))
                }
            }
        }
    }
}
