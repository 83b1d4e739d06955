package com.syrefen.auth.service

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

class DefaultAuthService internal constructor(
    private val clientKey: String,
    private val profileSource: ProfileRepository,
    private val attendeeSource: ProfileStorage,
    private val apiSession: UserProfileApi,
    private val apiClient: AuthApi,
    private val authRemoteSource: CredentialsDao,
    private val authStore: AuthHistoryRepository,
    private val authLocalSource: RegistrationSkipStore,
    private val eventDataSource: EventNameSource,
    private val eventLoginApi: EventSettingsRepository,
    private val eventStringsApi: EventStringsRepository,
    private val eventTokenSource: LocaleStore,
    private val privacyStore: PrivacyPolicyStorage,
) : AuthService2 {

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
     * The event settings are loaded only when nobody is signed in.
     */
    override suspend fun shouldShowAuthorization(eventId: Long): Boolean = withContext(Dispatchers.IO) {
        val profileId = profileSource.getProfileId(eventId)

        // A profile id of -1 means no one is signed in for this event; any other value means a
        // session exists and the prompt is never shown.
        if (profileId != -1L) {
            false
        } else {
            val profileComponent = eventTokenSource
                .defaultLocale(eventId)
                .let { locale -> eventLoginApi.load(eventId, locale) }
                .components
                .findProfileComponent()

            // Events without a profile component have no sign-in at all.
            if (profileComponent == null) {
                false
            } else {
                val isRegistrationRequired = profileComponent
                    .settings
                    ?.isRequired == true

                val isRegistrationSkipped = authLocalSource
                    .isRegistrationSkipped(eventId)

                // Skipping only counts when registration is optional; a required registration is
                // shown again even after the user skipped it.
                if (!isRegistrationRequired && isRegistrationSkipped) {
                    false
                } else {
                    true
                }
            }
        }
    }

    override suspend fun login(eventId: Long, name: String): Profile2 = auth(eventId) {
        apiClient.login(clientKey, eventId, name)
    }

    override suspend fun quickLogin(eventId: Long, profile: Profile2): Profile2 = auth(eventId) {
        apiClient.quickLogin(clientKey, eventId, profile)
    }

    /**
     * Unlike auth(), history is kept unless the caller asks for it to be cleared, so a later
     * sign-in can still offer earlier entries.
     */
    override suspend fun logout(eventId: Long, clearHistory: Boolean): Unit = withContext(Dispatchers.IO) {
        profileSource.deleteProfile(eventId)
        authRemoteSource.clearSearchCredentials(eventId)
        if (clearHistory) {
            authStore.deleteHistory(eventId)
        }
    }

    override suspend fun socialLogin(
        eventId: Long,
        clientId: String,
        email: String,
        oauthToken: String,
        providerName: String,
    ): Profile2 = auth(eventId) {
        apiClient.socialLogin(clientKey, eventId, clientId, email, oauthToken, providerName)
    }

    /**
     * Search login skips the cleanup done by auth(), so the stored search credentials and history
     * survive the switch to the new profile.
     */
    override suspend fun searchLogin(eventId: Long): Profile2 = withContext(Dispatchers.IO) {
        val response = validate(eventId) { apiClient.searchLogin(clientKey, eventId) }
        getProfile(eventId, response)
    }

    /**
     * Every credential login funnels through here: the call is checked first, and local session
     * data is wiped only once the server has accepted the credentials, so a failed login keeps the
     * previous session intact.
     */
    internal suspend fun auth(eventId: Long, block: suspend () -> AuthResponse): Profile2 = withContext(Dispatchers.IO) {
        val response = validate(eventId, block)
        // Drop the stored profile, search credentials and history of the previous session
        coroutineScope {
            profileSource.deleteProfile(eventId)
            authRemoteSource.clearSearchCredentials(eventId)
            authStore.deleteHistory(eventId)
        }
        getProfile(eventId, response)
    }

    override fun getAuthState(): MutableSharedFlow<AuthAction> = authStateFlow

    /**
     * The profile is fetched with the fresh auth response and stored before it is returned, so
     * later calls to getProfileId see the new session.
     */
    internal suspend fun getProfile(eventId: Long, authResponse: AuthResponse): Profile2 = withContext(Dispatchers.IO) {
        val profile = apiSession.getProfile(eventId, authResponse)
        profileSource.saveProfile(eventId, profile)
        profile
    }

    internal suspend fun validate(
        eventId: Long,
        block: suspend () -> AuthResponse,
    ): AuthResponse = try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        // A forbidden response means the credentials matched no profile; the event's own localized
        // "profile not found" text is preferred, with a bundled string used when the event defines
        // none.
        val authError = if (error.isForbidden) {
            eventTokenSource
                .defaultLocale(eventId)
                .let { locale -> eventStringsApi.load(eventId, locale) }
                .errors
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
            AuthError.ResourceError(
                AuthError.Type.UNKNOWN,
                R.string.auth_unknown_error,
            )
        }

        throw AuthException(authError)
    }

    /**
     * With no replay and no buffer, emit suspends until every subscriber has taken the value, and
     * actions sent while nobody is collecting are lost.
     */
    private val authStateFlow = MutableSharedFlow<AuthAction>()

    companion object
}
