/*
 * Drives a screen where the user enters a phone number or an email address before continuing the
 * auth flow. attachView stores the view, replays any cached State, then on the IO scope loads the
 * country code and confirmation types to pick an SMS, email or empty State. It also subscribes to
 * the view's phone and email streams, which only react while the matching type is shown.
 * renderState is the only writer of `state` and also pushes the chosen type into the model.
 * onContinueClicked loads registration info and either reports a status or stores contact info and
 * calls the router. destroy cancels the scope, stopping every coroutine started here.
 */
package com.syrefen.auth.requestpin

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.util.Patterns
import com.syrefen.CoroutineScopes
import com.syrefen.api.content.entities.ProfileComponent.ConfirmationType
import com.syrefen.api.getErrorMessage
import com.syrefen.api.mobile.entities.RegistrationStatus
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.base.RegPresenter
import com.syrefen.country.CountryCodeModel
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AuthRequestPinPresenter(
    private val context: Context,
    private val model: RequestPinState,
    private val router: RequestPinSubPresenter
) : RegPresenter(model, router), RequestPinPresenter {

    /**
     * Cleared in destroy; every view update checks it or a captured copy.
     */
    private var view: RequestPinView? = null
    /**
     * Last rendered State, null until renderState runs with a view attached; attachView replays it
     * on reattach.
     */
    private var state: State? = null
    /**
     * Last normalized inputs, kept so renderState can set the continue button correctly after a
     * type switch without waiting for new text.
     */
    private var email: String? = null
    private var phone: String? = null

    private val scope = CoroutineScopes.createIoScope()

    /**
     * Null and empty are rejected before the platform email pattern is applied.
     */
    private fun isEmailValid(email: String?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun updateCountry(country: CountryCodeModel) {
        model.setCountryCode(country)
        view?.setCountryCode(country)
    }

    /**
     * Cancelling the scope ends the input flows and any pending continue request; with the view
     * nulled, renderState returns early.
     */
    override fun destroy() {
        super.destroy()
        view = null
        scope.coroutineContext.cancel()
    }

    /**
     * The parsed country code goes to both the model and the view so they stay in step, and the
     * number goes to the phone field.
     */
    override fun onAutofillText(text: CharSequence) {
        val phone = model.parsePhone(text)

        model.setCountryCode(phone.code)
        view?.setCountryCode(phone.code)
        view?.setPhoneNumber(phone.number)
    }

    override fun attachView(view: RequestPinView) {
        this.view = view
        // Shows the previous state right away; the coroutine below may replace it once data loads.
        state?.let(::renderState)

        scope.launch {
            updateCountry(model.loadCountryCode())

            val confirmationTypes = model.getConfirmationTypes()

            // SMS wins when both types are offered, and the switch is shown only if the other type
            // is also offered. For example {SMS, EMAIL} gives smsState(true), {EMAIL} gives
            // emailState(false), and an empty set gives emptyState.
            val state = when {
                confirmationTypes.contains(ConfirmationType.SMS) -> {
                    val switchVisible = confirmationTypes.contains(ConfirmationType.EMAIL)
                    State.smsState(switchVisible)
                }
                confirmationTypes.contains(ConfirmationType.EMAIL) -> {
                    val switchVisible = confirmationTypes.contains(ConfirmationType.SMS)
                    State.emailState(switchVisible)
                }
                else -> {
                    State.emptyState()
                }
            }

            // A type already stored in the model (set by an earlier renderState) takes priority
            // but keeps the computed switch visibility. For example offered {SMS, EMAIL} with
            // stored EMAIL gives emailState(true); a null stored type keeps the computed state.
            val finalState = model.confirmationType?.let { confirmationType ->
                if (state.type == confirmationType) {
                    state
                } else {
                    val switchVisible = state.switchButtonVisible
                    when (confirmationType) {
                        ConfirmationType.SMS -> State.smsState(switchVisible)
                        ConfirmationType.EMAIL -> State.emailState(switchVisible)
                        else -> state
                    }
                }
            } ?: state

            renderState(finalState)
        }

        // The filter reads the `state` field at each emission, so phone edits are ignored while
        // the email form is shown.
        view.phoneChanges()
            .filter {
                state?.type == ConfirmationType.SMS
            }
            .map {
                // Removes everything except digits and '+', so "+7 (912) 345-67-89" becomes
                // "+79123456789".
                nonDigitPattern.matcher(it).replaceAll("")
            }
            .onEach {
                this.phone = it
                view.setContinueEnabled(isPhoneValid(it))
                model.setPhoneNumber(it)
            }
            .launchIn(scope)

        // Same pipeline for email: it runs only in the email state and trims surrounding
        // whitespace.
        view.emailChanges()
            .filter {
                state?.type == ConfirmationType.EMAIL
            }
            .map {
                it.trim().toString()
            }
            .onEach {
                this.email = it
                view.setContinueEnabled(isEmailValid(it))
                model.setEmail(it)
            }
            .launchIn(scope)
    }

    override fun onContinueClicked() {
        // Without an attached view the click is ignored.
        val view = this.view ?: return

        scope.launch {
            // Input stays disabled for the whole request; each branch below or the catch decides
            // whether to re-enable continue.
            view.setContinueEnabled(false)
            view.setCountrySelectViewEnabled(false)
            view.disableForm()

            try {
                val info = model.loadRegistrationInfo()
                view.enableForm()

                // Only REGISTERED goes on, reloading the country code to format the phone.
                // PREMODERATION shows a dialog and leaves continue disabled; DECLINED and any
                // other status show an error and re-enable continue.
                val countryCode = when (info.response.status) {
                    RegistrationStatus.REGISTERED -> {
                        model.loadCountryCode()
                    }
                    RegistrationStatus.PREMODERATION -> {
                        view.showConfirmationDialog()
                        return@launch
                    }
                    RegistrationStatus.DECLINED -> {
                        view.showError(context.getString(AuthStrings.auth_signup_status_declined))
                        view.setContinueEnabled(true)
                        return@launch
                    }
                    else -> {
                        view.showError(context.getString(AuthStrings.error_api))
                        view.setContinueEnabled(true)
                        return@launch
                    }
                }

                val contactInfo: String
                val email = info.request.email
                val phoneRequest = info.request.phone

                // Phone takes priority over email, and the phone is formatted with the country
                // from the reloaded code; if both are missing the contact info is an empty string.
                if (phoneRequest.isNullOrEmpty() && email.isNullOrEmpty()) {
                    contactInfo = ""
                } else {
                    contactInfo = if (!phoneRequest.isNullOrEmpty()) {
                        PhoneNumberUtils.formatNumber(phoneRequest, countryCode.country)
                    } else if (!email.isNullOrEmpty()) {
                        email
                    } else {
                        ""
                    }
                }

                // Contact info must be stored before the router moves on.
                model.setContactInformation(contactInfo)
                router.onRetryRequested()
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (t: Throwable) {
                view.enableForm()
                view.showError(t.getErrorMessage(context))
                view.setContinueEnabled(true)
            }
        }
    }

    override fun onCountrySelectClicked() {
        // Tapping country select opens the leave dialog instead of a picker.
        router.showLeaveDialog()
    }

    override fun onSwitchTypeClicked() {
        // With no state yet, or with the empty state, the tap does nothing.
        val type = state?.type ?: return

        when(type) {
            ConfirmationType.SMS -> {
                model.analytics.authByEmailTapped()
                // The switch stays visible after a manual switch so the user can switch back.
                renderState(State.emailState(true))
            }
            ConfirmationType.EMAIL -> {
                model.analytics.authByPhoneTapped()
                renderState(State.smsState(true))
            }
            else -> { /* no-op */ }
        }
    }

    private fun renderState(state: State) {
        // Without a view the state is not cached, so it is lost rather than replayed later.
        val view = this.view ?: return
        this.state = state

        val type = state.type
        // Storing the type in the model lets a later attachView restore the same form.
        type?.let(model::setConfirmationType)

        // A value of -1 means no string resource, so the current title or switch text is left
        // unchanged.
        if (state.title != -1) {
            view.setTitle(state.title)
        }

        if (state.switchButtonText != -1) {
            view.setSwitchButtonTitle(state.switchButtonText)
        }

        view.setSwitchButtonVisible(state.switchButtonVisible)

        // The empty state changes neither input's visibility nor the continue button.
        when(type) {
            ConfirmationType.SMS -> {
                view.setEmailInputVisible(false)
                view.setPhoneInputVisible(true)
                view.setContinueEnabled(isPhoneValid(phone))
            }
            ConfirmationType.EMAIL -> {
                view.setEmailInputVisible(true)
                view.setPhoneInputVisible(false)
                view.setContinueEnabled(isEmailValid(email))
            }
            else -> { /* no-op */ }
        }
    }

    /**
     * Immutable description of the form; -1 marks a missing string resource and a null type marks
     * the empty state.
     */
    private class State(
        val title: Int = -1,
        val switchButtonText: Int = -1,
        val switchButtonVisible: Boolean = false,
        val type: ConfirmationType? = null
    ) {
        companion object {
            fun emptyState(): State {
                return State()
            }

            fun smsState(switchButtonVisible: Boolean): State {
                return State(
                    title = AuthStrings.sms_title,
                    switchButtonText = AuthStrings.sms_switch_button,
                    switchButtonVisible = switchButtonVisible,
                    type = ConfirmationType.SMS
                )
            }

            fun emailState(switchButtonVisible: Boolean): State {
                return State(
                    title = AuthStrings.email_title,
                    switchButtonText = AuthStrings.email_switch_button,
                    switchButtonVisible = switchButtonVisible,
                    type = ConfirmationType.EMAIL
                )
            }
        }

        /**
         * Compares all four fields; hashCode below combines the same fields so equal states hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is State) return false

            if (title != other.title) return false
            if (switchButtonText != other.switchButtonText) return false
            if (switchButtonVisible != other.switchButtonVisible) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title
            result = 31 * result + switchButtonText
            result = 31 * result + (if (switchButtonVisible) 1 else 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "State(title=$title, switchButtonText=$switchButtonText, switchButtonVisible=$switchButtonVisible, type=$type)"
        }
    }

    companion object {
        /**
         * Matches any character that is not a digit or '+'.
         */
        private val nonDigitPattern: Pattern = Pattern.compile("[^\\d+]")

        /**
         * Parsing with a null region accepts only numbers in international form with a leading
         * '+'; anything else throws NumberParseException and yields false, as does a null phone.
         */
        private fun isPhoneValid(phone: String?): Boolean {
            return try {
                if (phone == null) {
                    return false
                } else {
                    val phoneUtil = PhoneNumberUtil.getInstance()
                    val parsed = phoneUtil.parse(phone, null)
                    phoneUtil.isValidNumber(parsed)
                }
            } catch (e: NumberParseException) {
                false
            }
        }
    }
}
