/*
 * Handles sign-in for the JavaScript side. auth compares the requested event with the event this
 * module was built for, then either resolves at once or parks the promise and opens the login
 * screen. onViewAppeared later settles the parked promise with whether a profile now exists, so
 * the request field is the state that links these two methods. getProfile reads the stored
 * profile, its field values and its token into a map for JavaScript. All work runs in one
 * coroutine scope, which is cancelled when the React instance is destroyed.
 */
package com.syrefen.react

import com.syrefen.CoroutineScopes
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.flow.ViewLifecycle
import com.syrefen.profile.data.ProfileRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * eventId is fixed at construction, and -1 stands for no usable event, so every auth call is then
 * rejected.
 */
class ReactModuleAuthenticator(
    context: ReactApplicationContext,
    private val eventId: Long,
    private val authNavigator: AuthNavigator
) : ReactContextBaseJavaModule(context), ViewLifecycle, KoinComponent {

    private val profiles by inject<ProfileRepository>()
    private val tokens by inject<CredentialsDao>()

    private val scope = CoroutineScopes.createMainScope()

    /**
     * Holds at most one parked auth call, and a later call that also needs login replaces it; it
     * is cleared once onViewAppeared has settled it.
     */
    private var request: PendingRequest? = null

    @ReactMethod
    fun auth(requestedEventId: Int, promise: Promise) {
        scope.launch {
            try {
                when {
                    eventId == -1L -> promise.reject(
                        ERROR_ILLEGAL_STATE,
                        "No current event, or registration is turned off in the current event"
                    )

                    // For example, with eventId 42, auth(7) is rejected here, while auth(42) goes
                    // on to the profile lookup.
                    eventId != requestedEventId.toLong() ->
                        promise.reject(ERROR_ILLEGAL_STATE, "Current event is not $requestedEventId")

                    else -> {
                        val profileId = profiles.getProfileId(requestedEventId.toLong())

                        // -1 means there is no profile yet, so authentication has to be shown
                        if (profileId != -1L) {
                            promise.resolve(true)
                        } else {
                            // The promise is left open here and is settled by onViewAppeared once
                            // the login view has been shown and the user comes back.
                            request = PendingRequest(requestedEventId, promise)
                            authNavigator.showLogin()
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation propagates instead of being turned into
                // a promise rejection.
                throw e
            } catch (t: Throwable) {
                promise.reject(t)
            }
        }
    }

    @ReactMethod
    fun getProfile(requestedEventId: Int, promise: Promise) {
        scope.launch {
            try {
                // This local hides the module's eventId, so the profile is looked up for whatever
                // event JavaScript asks for, with no check against the current event.
                val eventId = requestedEventId.toLong()
                val profile = profiles.getProfile(eventId)

                if (profile == null) {
                    promise.resolve(null)
                } else {
                    val values = profiles.getProfileValues(profile.id)
                    val token = tokens.getCredentials(profile.eventId, profile.id)?.token
                    val map = WritableNativeMap()

                    // The ids are Long values and are narrowed with toInt because the map is
                    // filled with putInt.
                    map.putInt(PROFILE_ID, profile.id.toInt())
                    map.putInt(PROFILE_EXTERNAL_ID, profile.externalId.toInt())

                    profile.personalInfo.takeUnless { it.isNullOrEmpty() }
                        ?.let { map.putString(PROFILE_INFO, it) }

                    profile.personalInfoRichText.takeUnless { it.isNullOrEmpty() }
                        ?.let { map.putString(PROFILE_INFO_RICH_TEXT, it) }

                    token.takeUnless { it.isNullOrEmpty() }
                        ?.let { map.putString(PROFILE_TOKEN, it) }

                    // Field values are added after the fixed keys and use fieldId as their key, so
                    // a field whose id matches a fixed key replaces that entry; empty values are
                    // left out.
                    values
                        .filter { !it.isEmpty }
                        .forEach { map.putString(it.fieldId, it.value) }

                    promise.resolve(map)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                promise.reject(e)
            }
        }
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Stops any running launch so that no promise is touched after the React instance is gone.
        scope.coroutineContext.cancel()
    }

    override fun getName() = "Authenticator"

    override fun onViewAppeared() {
        scope.launch {
            val request = this@ReactModuleAuthenticator.request ?: return@launch

            try {
                val profile = profiles.getProfile(request.eventId.toLong())

                // Resolves true if a profile now exists for the parked event, meaning the user
                // completed login; a failed lookup resolves false instead of rejecting.
                request.promise.resolve(profile != null)
            } catch (t: Throwable) {
                request.promise.resolve(false)
            } finally {
                this@ReactModuleAuthenticator.request = null
            }
        }
    }

    private class PendingRequest(val eventId: Int, val promise: Promise)

    companion object {

        private const val ERROR_ILLEGAL_STATE = "ev_auth_illegal_state"

        private const val PROFILE_ID = "id"
        private const val PROFILE_EXTERNAL_ID = "externalId"
        private const val PROFILE_INFO = "personalInfo"
        private const val PROFILE_INFO_RICH_TEXT = "personalInfoRichText"
        private const val PROFILE_TOKEN = "token"
    }
}
