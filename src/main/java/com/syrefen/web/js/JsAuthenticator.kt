/*
 * Exposes two JavaScript-callable methods to a WebView page, and answers only through named
 * callbacks or a returned JSON string. authorize passes only if the requested event is the current
 * one and a profile exists for it. With no profile, authorize stores the request and calls
 * router.show(). onViewAppeared later resolves that stored request, reporting success only if a
 * profile now exists. All asynchronous work runs on one scope that dispose cancels.
 */
package com.syrefen.web.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.syrefen.CoroutineScopes
import com.syrefen.flow.ViewLifecycle
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.profile.data.ProfileRepository
import com.google.gson.JsonObject
import com.allenex.syrefen.services.app.CurrentEventStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JsAuthenticator(
    private val webView: WebView,
    private val router: JsController
) : JsModule, ViewLifecycle, KoinComponent {

    private companion object {
        private const val NAME = "JsAuthenticator"
    }

    override val name = NAME

    private val profileRepository: ProfileRepository by inject()
    private val authRepository: CredentialsDao by inject()
    private val appService: CurrentEventStore by inject()

    private val scope = CoroutineScopes.createIoScope()

    /**
     * Holds at most one deferred authorize call. A newer call overwrites an older one, and
     * onViewAppeared clears it after answering.
     */
    private var pendingRequest: AuthRequest? = null

    @JavascriptInterface
    fun authorize(eventId: Long, onSuccess: String, onError: String) {
        // Launching on the scope lets the bridge call return at once, so the page learns the
        // result only through onSuccess or onError.
        scope.launch {
            val currentEventId = appService.getCurrentEventId()
            try {
                // -1 means there is no current event
                if(currentEventId == -1L) {
                    webView.evaluateOneTimeCallback(onError)
                    return@launch
                } else if(currentEventId != eventId) {
                    webView.evaluateOneTimeCallback(onError)
                    return@launch
                }

                val profileId = profileRepository.getProfileId(eventId)
                if(profileId != -1L) {
                    webView.evaluateOneTimeCallback(onSuccess)
                } else {
                    pendingRequest = AuthRequest(eventId, onSuccess, onError)
                    router.show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                webView.evaluateOneTimeCallback(onError)
            }
        }
    }

    @JavascriptInterface
    fun getProfile(eventId: Long): String? {
        // Blocks the calling thread until the repository reads finish, because the bridge must
        // return the string synchronously. It returns null when there is no profile and on any
        // failure.
        return runBlocking {
            try {
                val profile = profileRepository.getProfile(eventId) ?: return@runBlocking null
                val fields = profileRepository.getProfileValues(profile.id)

                val credentials = authRepository.getCredentials(profile.eventId, profile.id)
                val token = credentials?.token

                val jsProfile = JsonObject()
                jsProfile.addProperty("id", profile.id.toInt())
                jsProfile.addProperty("externalId", profile.externalId.toInt())
                val personalInfo = profile.personalInfo
                if(!personalInfo.isNullOrEmpty()) {
                    jsProfile.addProperty("personalInfo", personalInfo)
                }
                val personalInfoRichText = profile.personalInfoRichText
                if(!personalInfoRichText.isNullOrEmpty()) {
                    jsProfile.addProperty("personalInfoRichText", personalInfoRichText)
                }
                // Null or empty values are left out instead of being written as empty strings.
                if(!token.isNullOrEmpty()) {
                    jsProfile.addProperty("token", token)
                }

                // Each non-blank field becomes a top-level property keyed by its fieldId. A
                // fieldId equal to an earlier key such as token replaces that value.
                for(field in fields
                    .filter { it.value.isNotBlank() }
                ) {
                    jsProfile.addProperty(field.fieldId, field.value)
                }
                return@runBlocking jsProfile.toString()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                return@runBlocking null
            }
        }
    }

    override fun dispose() {
        // Cancels every coroutine launched on the scope, including authorize and onViewAppeared
        // work still in progress.
        scope.coroutineContext.cancel()
    }

    override fun onViewAppeared() {
        scope.launch {
            val request = pendingRequest ?: return@launch
            try {
                val profile = profileRepository.getProfile(request.eventId)
                if(profile != null) {
                    webView.evaluateOneTimeCallback(request.onSuccess)
                } else {
                    webView.evaluateOneTimeCallback(request.onError)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                webView.evaluateOneTimeCallback(request.onError)
            } finally {
                // Clearing in finally consumes the request after success, error, exception or
                // cancellation, so it is answered at most once.
                pendingRequest = null
            }
        }
    }

    private data class AuthRequest(
        val eventId: Long,
        val onSuccess: String,
        val onError: String
    )

}
