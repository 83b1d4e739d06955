/*
 * Implements per-event authentication on top of profile, credential, event-settings and string
 * repositories. The visibility checks load the event's settings in its default locale and inspect
 * the profile component. The login variants hand their work to auth(), and validate() turns a
 * failed auth response into an AuthException carrying a user-facing message. Outcomes are exposed
 * through authStateFlow, while syncRequired keeps a concurrent set of event ids.
 */
package com.syrefen.auth.service

import java.util.concurrent.ConcurrentHashMap
import com.syrefen.R
import com.syrefen.api.AuthApi
import com.syrefen.api.UserProfileApi
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.api.exception.isForbidden
import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.auth.AuthAction
import com.syrefen.auth.data.AuthHistoryRepository
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.data.RegistrationSkipStore
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.CancellationException

/**
 * Dependencies are internal because the service itself is handed to LoginBlock, AuthBlock and
 * GetProfileBlock.
 */
class DefaultAuthService internal constructor(
    internal val clientKey: String,
    internal val profileSource: ProfileRepository,
    internal val attendeeSource: ProfileStorage,
    internal val apiSession: UserProfileApi,
    internal val apiClient: AuthApi,
    internal val authRemoteSource: CredentialsDao,
    internal val authStore: AuthHistoryRepository,
    internal val authLocalSource: RegistrationSkipStore,
    internal val eventDataSource: EventNameSource,
    internal val eventLoginApi: EventSettingsRepository,
    internal val eventStringsApi: EventStringsRepository,
    internal val eventTokenSource: LocaleStore,
    internal val privacyStore: PrivacyPolicyStorage,
) : AuthService2 {

    /**
     * The settings are loaded on the IO dispatcher, and the trailing == true makes a missing
     * profile component, missing settings or a null flag all answer false.
     */
    override suspend fun shouldShowAttendeeInfo(eventId: Long): Boolean = withContext(Dispatchers.IO) {
        eventTokenSource
            .defaultLocale(eventId)
            .let { locale -> eventLoginApi.load(eventId, locale) }
            .components
            .findProfileComponent()
            ?.settings
            ?.isShowAttendeeInfo == true
    }

    /**
     * A stored profile id other than -1 means the user is already signed in, so the remote
     * settings are never loaded in that case.
     */
    override suspend fun shouldShowAuthorization(eventId: Long): Boolean = withContext(Dispatchers.IO) {
        val profileId = profileSource.getProfileId(eventId)

        if (profileId != -1L) {
            false
        } else {
            val profileComponent = eventTokenSource
                .defaultLocale(eventId)
                .let { locale -> eventLoginApi.load(eventId, locale) }
                .components
                .findProfileComponent()

            // Events without a profile component never ask for authorization.
            if (profileComponent == null) {
                false
            } else {
                val isRegistrationRequired = profileComponent
                    .settings
                    ?.isRequired == true

                val isRegistrationSkipped = authLocalSource
                    .isRegistrationSkipped(eventId)

                // Only the pair not required and skipped hides authorization. Required with
                // skipped gives true, and not required with not skipped also gives true.
                if (!isRegistrationRequired && isRegistrationSkipped) {
                    false
                } else {
                    true
                }
            }
        }
    }

    /**
     * This call runs on the caller's dispatcher, unlike the two settings checks above.
     */
    override suspend fun hasAutoLogin(eventId: Long): Boolean = authRemoteSource.hasCurrentCredentials(eventId)

    /**
     * Uses the same -1 value that shouldShowAuthorization treats as having no stored profile.
     */
    override suspend fun isLoggedIn(eventId: Long): Boolean = profileSource.getProfileId(eventId) != -1L

    /**
     * Inside the lambda, this is the service, so LoginBlock works with the same repositories and
     * the PIN.
     */
    override suspend fun login(eventId: Long, pin: String): Profile2 = auth(eventId) {
        LoginBlock(eventId, this, pin).invoke()
    }

    override suspend fun quickLogin(eventId: Long, profile: Profile2): Profile2 = auth(eventId) {
        quickLoginBlock(eventId, profile)
    }

    /**
     * A soft logout is a silent one: local state is cleared even when no profile is stored.
     */
    override suspend fun logout(eventId: Long, soft: Boolean): Unit = logoutBlock(eventId, soft)

    override suspend fun socialLogin(
        eventId: Long,
        type: String,
        token: String,
        userId: String,
        email: String,
    ): Profile2 = auth(eventId) {
        // The social provider type, token, user id and email are passed through unchanged.
        socialLoginProfile(eventId, type, token, userId, email)
    }

    /**
     * Search login skips the recovery done by auth(); it recovers from unauthorized errors itself.
     */
    override suspend fun searchLogin(eventId: Long): Profile2 = searchLoginProfile(eventId)

    /** Events whose profile has to be synced again. */
    private val syncRequired = ConcurrentHashMap.newKeySet<Long>()

    /**
     * Adding an id that is already present, or removing one that is absent, leaves the set as it
     * was.
     */
    override suspend fun setSyncRequired(eventId: Long, required: Boolean) {
        if (required) syncRequired.add(eventId) else syncRequired.remove(eventId)
    }

    /**
     * Every credential login funnels through here: a success is announced on the auth state flow,
     * a failure clears the local session of the event.
     */
    internal suspend fun auth(eventId: Long, block: suspend () -> Profile2): Profile2 = coroutineScope {
        // coroutineScope gives AuthBlock a scope whose children must finish before auth returns,
        // and a failing child cancels its siblings.
        AuthBlock(this, block, this@DefaultAuthService, eventId).invoke()
    }

    /**
     * Callers receive the same MutableSharedFlow instance that authStateFlow holds.
     */
    override fun observeAuthState(): MutableSharedFlow<AuthAction> = authStateFlow

    /**
     * The profile is built from the auth response within its own coroutine scope.
     */
    internal suspend fun fetchProfile(eventId: Long, authResponse: AuthResponse): Profile2 = coroutineScope {
        with(GetProfileBlock(authResponse, this@DefaultAuthService, eventId)) { invoke() }
    }

    internal suspend fun validate(
        eventId: Long,
        block: suspend () -> AuthResponse,
    ): AuthResponse = try {
        // On success the response is returned untouched.
        block()
    } catch (error: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation keeps propagating instead of becoming
        // an auth error.
        throw error
    } catch (error: Throwable) {
        // A forbidden error shows the event's own profileNotFound text when the localized strings
        // carry one, and otherwise falls back to the bundled profile-error resource.
        val authError = if (error.isForbidden()) {
            eventTokenSource
                .defaultLocale(eventId)
                .let { locale -> eventStringsApi.load(eventId, locale) }
                ?.errors
                ?.profileNotFound
                .let { profileNotFound ->
                    if (profileNotFound == null) {
                        AuthError.ResourceError(
                            AuthError.Type.UNKNOWN,
                            R.string.auth_profile_error,
                        )
                    } else {
                        AuthError.MessageError(
                            AuthError.Type.UNKNOWN,
                            profileNotFound,
                        )
                    }
                }
        } else {
            // Every other failure maps to the generic unknown-error resource, and all branches use
            // Type.UNKNOWN.
            AuthError.ResourceError(
                AuthError.Type.UNKNOWN,
                R.string.auth_unknown_error,
            )
        }

        throw AuthException(authError)
    }

    /**
     * With the default arguments, the flow has no replay and no buffer. Emitters suspend until
     * subscribers take each action, and late subscribers miss earlier ones.
     */
    internal val authStateFlow = MutableSharedFlow<AuthAction>()

    companion object
}
