/*
 * Runs Facebook login through the Facebook SDK and reports the result to a
 * SocialAuthService.Listener. login checks the network, initializes the SDK with the decrypted app
 * id, registers this object as the LoginManager callback and starts the login. The activity result
 * must then reach onActivityResult, so that the shared CallbackManager can call onSuccess,
 * onCancel or onError. unbind removes the registration.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.api.exception.NetworkException
import com.syrefen.decryptString
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import app.log.Logger2
import network.NetworkTypeResolver
import app.flow.services.ActivityService

class FacebookAuthService(
    private val appId: String,
    private val activityService: ActivityService,
    private val listener: SocialAuthService.Listener,
    noId: String
) : SocialAuthService,
    FacebookCallback<LoginResult> {

    /**
     * One CallbackManager per instance links the registration made in login to the results passed
     * in through onActivityResult.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * The service counts as configured only when appId differs from noId; every SDK call is
     * skipped otherwise.
     */
    private val enabled = appId != noId

    override fun bind() {
    }

    override fun unbind() {
        // Checking isInitialized first means unbind never reaches LoginManager before initSdk has
        // run.
        if (enabled && FacebookSdk.isInitialized()) {
            LoginManager.getInstance().unregisterCallback(callbackManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (enabled) {
            // initSdk runs here too, so the SDK is set up before results are handed to it even if
            // login was not called on this instance.
            initSdk()
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSuccess(loginResult: LoginResult) {
        val token = loginResult?.accessToken

        // A success whose access token, or token string, is null is reported to the listener as an
        // error.
        if (token != null && token.token != null) {
            listener.onSuccess(SocialAuthToken("facebook", token.token, token.userId, null))
        } else {
            listener.onError(IllegalStateException("Facebook auth is successful, but no token received"))
        }
    }

    override fun onCancel() {
        listener.onCancel()
    }

    override fun onError(e: FacebookException) {
        if (e is Throwable) {
            listener.onError(e)
        } else {
            listener.onError(Throwable(e?.message))
        }
    }

    override fun login() {
        val connectivityManager = ContextCompat.getSystemService(activityService.activity, ConnectivityManager::class.java)

        if (!NetworkTypeResolver.isNetworkAvailable(connectivityManager)) {
            listener.onError(NetworkException("Network is not available"))
            return
        }

        if (enabled) {
            initSdk()
            // This registration makes LoginManager deliver results, through callbackManager, to
            // the onSuccess, onCancel and onError methods above.
            LoginManager.getInstance()
                .registerCallback(callbackManager, this)
            // Logging out first drops any current Facebook session, so the login flow always runs
            // again.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(
                activityService.activity,
                setOf("public_profile", "email")
            )
        } else {
            listener.onError(IllegalStateException("Facebook App ID is not set"))
        }
    }

    private fun initSdk() {
        // Initialization happens once per process; later calls find the SDK initialized and do
        // nothing.
        if (!FacebookSdk.isInitialized()) {
            val id = try {
                appId.decryptString()
            } catch (t: Throwable) {
                Logger2.info("App", "Unable to decrypt Facebook application id", t)
                null
            }

            if (id != null) {
                // The application id is set before sdkInitialize, which receives the application
                // context.
                FacebookSdk.setApplicationId(id)
                FacebookSdk.sdkInitialize(activityService.activity.applicationContext)
            }
        }
    }
}
