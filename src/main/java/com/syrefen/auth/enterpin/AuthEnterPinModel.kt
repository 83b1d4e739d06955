/*
 * Backs the PIN step of registration with values from the shared RegistrationScopeModel and
 * services injected through Koin. verifyPin signs in with the PIN on the IO dispatcher, reports
 * the sign-in to analytics and returns the action to take next. fetchPinStatus asks the API to
 * send a PIN to the attendee chosen earlier.
 */
package com.syrefen.auth.enterpin

import com.syrefen.api.AuthApi
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.AuthSource
import com.syrefen.auth.RegistrationScopeModel
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegModel
import com.syrefen.auth.service.AuthService2
import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

/**
 * PIN entry of the registration scope: the attendee and contact the PIN was sent to, if any.
 */
internal class AuthEnterPinModel(
    eventId: Long,
    private val scope: RegistrationScopeModel,
    private val source: AuthSource
) : RegModel(eventId), AuthEnterPinModel2 {

    private val authService by inject<AuthService2>()
    private val api by inject<AuthApi>()
    private val config by inject<AppConfig>()

    override val email: String
        get() = scope.contactInformation.orEmpty()

    override suspend fun verifyPin(pin: String): PostAuthAction = withContext(Dispatchers.IO) {
        val profile = authService.login(eventId, pin)
        // When the scope holds no method, the sign-in is reported as AuthMethod.ID.
        analytics.authLoggedIn(source, scope.authMethod ?: AuthMethod.ID)
        getPostAuthAction(profile)
    }

    /** A PIN was sent to a known attendee on an earlier screen. */
    override fun isPinStored(): Boolean = scope.attendeeId != null

    override suspend fun fetchPinStatus(): PinStatus = withContext(Dispatchers.IO) {
        // Valid only while isSendPinEnabled is true; without an attendeeId, requireNotNull throws
        // IllegalArgumentException.
        api.requestPin(eventId, requireNotNull(scope.attendeeId) { "attendeeId cannot be null" })
    }

    override fun isSendPinEnabled(): Boolean = scope.attendeeId != null

    override fun getPinLength(): Int = config.pinLength

    /**
     * Autofill of one-time codes is offered only when the attendee was found by phone.
     */
    override fun isOtpAutofillEnabled(): Boolean =
        scope.attendeeType == RegistrationScopeModel.AttendeeType.PHONE
}
