/*
 * Drives the attendee screen through its model and router. attachView stores the view and launches
 * the first load of sign-up button visibility and attendee rows. A click on an attendee with no
 * usable contact shows an error; any other click requests a pin. A SENT result writes the
 * selection into the model and opens PIN entry, while other statuses show a dialog or an error.
 * destroy drops the view and cancels the scope, so clicks after it do nothing.
 */
package com.syrefen.auth.attendees

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.api.getErrorMessage
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.R
import com.syrefen.auth.base.RegPresenter
import app.log.Logger2 as Logger
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

internal class AuthAttendeesPresenter(
    private val context: Context,
    model: AuthAttendeesModel2,
    router: AuthAttendeesRouter
) : RegPresenter(model, router), AuthAttendeesPresenter2 {

    /**
     * The presenter owns this scope, and destroy cancels it, which stops any load or pin request
     * still running.
     */
    private val scope = CoroutineScopes.createIoScope()
    private val model = model
    private val router = router

    /**
     * This is null before attachView and after destroy, and onAttendeeClicked returns early in
     * either case.
     */
    private var view: AuthAttendeesScreen? = null

    override fun attachView(view: AuthAttendeesScreen) {
        // The launched coroutine calls the view it received directly, not this field, so clearing
        // the field does not reach a load already running.
        this@AuthAttendeesPresenter.view = view.apply {
            scope.launch {
                setSignUpButtonVisible(!model.isProfileComplete())
                showUsers(model.loadAttendees())
            }
        }
    }

    override fun onSignUpClicked() {
        model.analytics.authNotInListTapped()
        router.openEnterName()
    }

    /**
     * NONE never gets here from onAttendeeClicked, because its guard rejects NONE first; only
     * EMAIL and PHONE arrive that way.
     */
    private fun toAuthMethod(type: ProfileSearchItem.ContactType) =
        when (type) {
            ProfileSearchItem.ContactType.EMAIL -> AuthMethod.USER_FOUND_WITH_EMAIL
            ProfileSearchItem.ContactType.PHONE -> AuthMethod.USER_FOUND_WITH_PHONE
            ProfileSearchItem.ContactType.NONE -> AuthMethod.USER_FOUND
        }

    override fun onAttendeeClicked(item: Item) {
        val view = view ?: return
        model.analytics.authSignInAsTapped()

        // Both cases are rejected before any network call, for example a PHONE attendee whose
        // contact is an empty string.
        if (item.contactType == ProfileSearchItem.ContactType.NONE || item.contactInfo.isNullOrEmpty()) {
            Logger.verbose(TAG, "Selected attendee doesn't have any contacts. Show error message")
            view.showError(context.getString(R.string.auth_attendees_no_contact))
            return
        }

        scope.launch {
            try {
                view.setProgressVisible(true)
                val status = model.fetchPinStatus(item.id)
                // On SENT progress stays visible, and the router opens PIN entry instead.
                if (status.status != PinStatus.Status.SENT) view.setProgressVisible(false)
                when (status.status) {
                    PinStatus.Status.SENT -> {
                        // The selection is written into the model before routing, so all four
                        // values are set by the time openEnterPin runs.
                        model.setProfileId(item.id)
                        model.setSearchQuery(item.contactInfo)
                        model.setContactType(item.contactType)
                        model.setAuthMethod(toAuthMethod(item.contactType))
                        router.openEnterPin()
                    }
                    // Every outcome except SENT hides progress before showing its result.
                    PinStatus.Status.PREMODERATION -> view.showConfirmDialog()
                    PinStatus.Status.DECLINED -> view.showError(context.getString(R.string.auth_signup_status_declined))
                    PinStatus.Status.REMOVED -> view.showError(context.getString(R.string.auth_signup_status_deleted))
                    else -> view.showError(context.getString(R.string.error_api))
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that destroy's cancel is not reported to the user as
                // a failed request.
                throw e
            } catch (e: Throwable) {
                // Any other failure hides progress and shows a message built from the exception.
                Logger.info(TAG, "Unable to request pin: ${e.message}")
                view.setProgressVisible(false)
                view.showError(e.getErrorMessage(context))
            }
        }
    }

    override fun destroy() {
        super.destroy()

        view = null
        scope.coroutineContext.cancel()
    }

    companion object {

        private const val TAG = "RegSearch"
    }
}
