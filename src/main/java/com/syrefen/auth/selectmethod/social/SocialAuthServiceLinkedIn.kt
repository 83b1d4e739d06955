/*
 * Runs LinkedIn login through LinkedInSdk and reports the result to a SocialAuthService.Listener.
 * bind installs an HTTP client and makes this object the SDK's global auth listener, and unbind
 * clears that listener. login checks the network, decrypts the client id and key, and starts the
 * auth flow. The activity result must be passed to onActivityResult so that the SDK can call back
 * into onSuccess, onFailure or onCancel.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.api.common.HttpLogger
import com.syrefen.api.exception.ApiException
import com.syrefen.api.exception.NetworkException
import com.syrefen.decryptString
import com.allenex.android.linkedin.LinkedInSdk
import com.allenex.android.linkedin.auth.AuthError
import com.allenex.android.linkedin.auth.AuthInfo
import com.allenex.android.linkedin.auth.AuthListener
import com.allenex.android.linkedin.auth.Scope
import app.log.Logger2
import network.NetworkTypeResolver
import okhttp3.OkHttpClient
import app.flow.services.ActivityService
import java.util.concurrent.TimeUnit

class SocialAuthServiceLinkedIn(
    private val appId: String,
    private val appKey: String,
    private val redirectUrl: String,
    private val activityService: ActivityService,
    private val listener: SocialAuthService.Listener,
    noId: String
) : SocialAuthService,
    AuthListener {

    /**
     * The service is enabled only when both appId and appKey differ from noId and redirectUrl is
     * non-empty, for example an empty redirect URL disables it even with valid ids.
     */
    private val enabled = appId != noId
            && appKey != noId
            && redirectUrl.isNotEmpty()

    override fun bind() {
        if (enabled) {
            // The client is stored on the LinkedInSdk object itself, so it applies to every
            // LinkedIn request. It logs full bodies and uses 30, 60 and 30 second connect, read
            // and write timeouts.
            LinkedInSdk.httpClient = (
                OkHttpClient.Builder()
                    .addInterceptor(HttpLogger(HttpLogger.Level.BODY) { message -> Logger2.debug("LinkedIn", message) })
                    .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .build()
            )
            // The listener slot on LinkedInSdk is global, so bind has to come before login for the
            // callbacks below to reach this instance.
            LinkedInSdk.authListener = this
        }
    }

    override fun onSuccess(authInfo: AuthInfo) {
        if (authInfo.accessToken.isNotEmpty()) {
            // The LinkedIn result also carries the user's email, which is passed on in the token.
            listener.onSuccess(SocialAuthToken("linkedIn", authInfo.accessToken, authInfo.userId, authInfo.userEmail))
        } else {
            listener.onError(IllegalStateException("LinkedIn auth is successful, but received access token is empty"))
        }
    }

    override fun onFailure(error: AuthError) {
        // The SDK's error code and message are carried into an ApiException for the listener.
        listener.onError(ApiException(error.code, error.message))
    }

    override fun onCancel() {
        // Do nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (enabled) {
            // The SDK finishes the auth started in login from this result and then calls the
            // AuthListener methods.
            LinkedInSdk.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun unbind() {
        if (enabled) {
            LinkedInSdk.authListener = null
        }
    }

    override fun login() {
        val connectivityManager = ContextCompat.getSystemService(activityService.activity, ConnectivityManager::class.java)

        if (!NetworkTypeResolver.isNetworkAvailable(connectivityManager)) {
            listener.onError(NetworkException("Network is not available"))
            return
        }

        if (enabled) {
            // Each secret is decrypted only when login runs; a failure is logged under the
            // SocialAuth tag and auth does not start.
            val id = try {
                appId.decryptString()
            } catch (t: Throwable) {
                Logger2.info("SocialAuth", "Unable to decrypt LinkedIn application id", t)
                null
            }

            if (id == null) {
                return
            }

            val key = try {
                appKey.decryptString()
            } catch (t: Throwable) {
                Logger2.info("SocialAuth", "Unable to decrypt LinkedIn application key", t)
                null
            }

            if (key == null) {
                return
            }

            // Requests the lite profile and email address scopes with the decrypted id and key.
            LinkedInSdk.startAuth(activityService.activity, Scope("r_liteprofile", "r_emailaddress"), id, key, redirectUrl)
        } else {
            listener.onError(IllegalStateException("LinkedIn client ID or client Key is not set"))
        }
    }

    companion object {
        /**
         * Timeouts in seconds for the client built in bind.
         */
        private const val HTTP_CONNECT_TIMEOUT = 30L
        private const val HTTP_READ_TIMEOUT = 60L
        private const val HTTP_WRITE_TIMEOUT = 30L
    }
}
