/*
 * Drives a PIN entry screen. On attach it fills the view from the model, then watches the typed
 * PIN and, once it reaches the model's PIN length, verifies it in a coroutine, passing the result
 * to authActionHandler or turning the failure into an error on the view. Resending asks the model
 * for the PIN status and, when the PIN was sent, clears the field and restarts a countdown that
 * keeps the resend button disabled. All work runs in one IO scope; the pinCheckJob slot stops
 * checks from overlapping, and destroy drops the view and cancels every job.
 */
package com.syrefen.auth.enterpin

import android.content.Context
import com.syrefen.createIoScope
import com.syrefen.api.getErrorMessage
import com.syrefen.api.exception.NetworkException
import com.syrefen.api.exception.UnauthorizedException
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegPresenter
import com.syrefen.auth.service.AuthException
import com.syrefen.auth.R
import com.syrefen.flowTicker
import app.log.Logger2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile

internal class AuthEnterPinPresenter(
    private val context: Context,
    private val model: AuthEnterPinModel2,
    private val router: AuthEnterPinRouter,
    private val authActionHandler: (PostAuthAction) -> Unit
) : RegPresenter(model, router), EnterPinPresenterContract {

    /**
     * Shared by attach, resend and the timer; destroy cancels only its children, so the scope can
     * launch again after a later attachView.
     */
    private val ioScope = createIoScope()

    private var view: AuthEnterPinView? = null

    private var timerJob: Job? = null

    /**
     * Non-null while a verification runs; the PIN flow drops complete PINs while it is set.
     */
    private var pinCheckJob: Job? = null

    override fun onRegisterClick() {
        model.analytics.authNotInListTapped()
        router.goToSelectMethod()
    }

    override fun attachView(view: AuthEnterPinView) {
        this.view = view

        // True when the model has no stored PIN; this flag picks the analytics screen name and
        // shows the register button.
        val hasIdentifier = !model.isPinStored()
        if (hasIdentifier) {
            view.setScreenName(ANALYTICS_SCREEN_NAME_PIN_AUTHORIZE)
        } else {
            view.setScreenName(ANALYTICS_SCREEN_NAME_PIN_REGISTER)
        }

        view.setPinLength(model.getPinLength())
        view.setDescription(model.email)
        view.setRegisterButtonVisible(hasIdentifier)
        view.setSendPinButtonVisible(model.isSendPinEnabled())

        ioScope.launch {
            val titleRes = if (model.isProfileComplete()) {
                R.string.auth_enter_pin_register_title_profile_complete
            } else {
                R.string.auth_enter_pin_register_title
            }
            view.setRegisterButtonTitle(titleRes)
        }

        view.observePin()
            .map { it.trim() }
            // Wait until pin is full to check for request correctness.
            .filter { it.length == model.getPinLength() }
            // If previous pin check is still in progress, don't submit pins that are typed later.
            .filter { pinCheckJob == null }
            .onEach {
                // onEach runs in the collector before the next value reaches the filter, so a
                // second full PIN typed while this check runs sees the job and is dropped.
                pinCheckJob = ioScope.launch {
                    view.showProgress()
                    try {
                        // On success the model's result goes straight to authActionHandler;
                        // progress is not hidden on this path.
                        authActionHandler(model.verifyPin(it))
                    } catch (ce: CancellationException) {
                        // Rethrown so cancellation from destroy stops the job instead of being
                        // shown as an error.
                        throw ce
                    } catch (t: Throwable) {
                        Logger2.info(LOGGER_TAG, "Unable to authorize: ${t.message}")
                        view.hideProgress()
                        // Network errors keep the typed PIN; unauthorized and auth failures clear
                        // it, and only the unauthorized case passes a callback that requests focus
                        // again.
                        when (t) {
                            is NetworkException -> {
                                view.showError(message = t.getErrorMessage(context))
                            }
                            is UnauthorizedException -> {
                                view.clearPin()
                                view.showError(context.getString(R.string.auth_enter_pin_incorrect_id)) {
                                    view.requestPinFocus()
                                }
                            }
                            is AuthException -> {
                                view.clearPin()
                                view.showError(context.getString(R.string.error_api))
                            }
                            else -> {
                                view.showError(context.getString(R.string.error_api))
                            }
                        }
                    } finally {
                        // Cleared even when the job is cancelled, so a later full PIN can start a
                        // new check.
                        withContext(NonCancellable) {
                            pinCheckJob = null
                        }
                    }
                }
            }
            .launchIn(ioScope)

        // Starts the countdown only for a stored PIN and only if no timer job is held, so
        // attaching again while one runs does not add a second.
        if (model.isPinStored() && timerJob == null) {
            startTimer()
        }
    }

    override fun resendPin() {
        // Does nothing when no view is attached.
        view?.let { view ->
            ioScope.launch {
                model.analytics.authSendAgainTapped()

                view.showProgress()
                view.setSendPinButtonEnabled(false)

                try {
                    val status = model.fetchPinStatus()

                    view.hideProgress()
                    view.setSendPinButtonEnabled(true)

                    // A null status shows the generic API error and ends the coroutine via
                    // return@launch; otherwise the status picks the branch.
                    when (status.status ?: run {
                        view.showError(context.getString(R.string.error_api), null)
                        return@launch
                    }) {
                        PinStatus.Status.SENT -> {
                            view.clearPin()
                            // Only SENT restarts the countdown; the other statuses just report to
                            // the user.
                            startTimer()
                        }
                        PinStatus.Status.PREMODERATION -> {
                            view.showConfirmDialog()
                        }
                        PinStatus.Status.DECLINED -> {
                            view.showError(context.getString(R.string.auth_signup_status_declined))
                        }
                        PinStatus.Status.REMOVED -> {
                            view.showError(context.getString(R.string.auth_signup_status_deleted))
                        }
                    }
                } catch (ce: CancellationException) {
                    throw ce
                } catch (t: Throwable) {
                    Logger2.info(LOGGER_TAG, "Unable to request pin: ${t.message}")
                    view.hideProgress()
                    view.setSendPinButtonEnabled(true)
                    view.showError(t.getErrorMessage(context), null)
                }
            }
        }
    }

    /**
     * Cancels any earlier countdown, shows the waiting text for 3000 ms, then maps each tick to
     * seconds left: 0 ms elapsed gives (30000 − 0) / 1000 + 1 = 31, and 29500 ms gives 0 + 1 = 1.
     * At 30000 ms or more, takeWhile ends the flow.
     */
    private fun startTimer() {
        view?.let { view ->
            timerJob?.cancel()
            timerJob = ioScope.launch {
                view.setSendPinButtonEnabled(false)
                view.setResendButtonText(R.string.auth_enter_pin_timer_waiting)
                delay(3000)
                val startTime = System.currentTimeMillis()
                flowTicker(1000L, 0L)
                    .map { System.currentTimeMillis() - startTime }
                    .takeWhile { it < TIMER_INTERVAL }
                    // Remaining whole seconds, rounded up
                    .map { (TIMER_INTERVAL - it) / 1000 + 1 }
                    .flowOn(Dispatchers.Default)
                    .onCompletion {
                        // onCompletion runs both when takeWhile ends and when the job is
                        // cancelled, so the button is enabled again either way.
                        view.setSendPinButtonEnabled(true)
                        view.setResendButtonText(R.string.auth_enter_pin_timer_resend)
                    }
                    .collect {
                        view.setResendButtonText(R.string.auth_enter_pin_timer_countdown, it)
                    }
            }
        }
    }

    override fun detachView() {
        destroy()
    }

    /**
     * Drops the view first, then cancels the jobs and nulls both slots, so the next attach starts
     * with no check or timer held.
     */
    override fun destroy() {
        super.destroy()
        view = null
        ioScope.coroutineContext.cancelChildren()
        pinCheckJob?.cancel()
        pinCheckJob = null
        timerJob?.cancel()
        timerJob = null
    }

    companion object {
        private const val LOGGER_TAG = "AuthEnterPin"
        private const val ANALYTICS_SCREEN_NAME_PIN_AUTHORIZE = "Auth: Enter existing ID"
        private const val ANALYTICS_SCREEN_NAME_PIN_REGISTER = "Auth: ID sent"
        /**
         * Countdown length in milliseconds, counted after the 3000 ms initial delay.
         */
        private const val TIMER_INTERVAL = 30000L
    }
}
