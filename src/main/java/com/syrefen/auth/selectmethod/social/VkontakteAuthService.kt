/*
 * Runs VK login through the VK SDK and reports the outcome to a SocialAuthService.Listener. login
 * checks the network and opens the VK login with the email and offline scopes. onActivityResult
 * passes the result to VK.onActivityResult with this object as the callback, which then calls
 * onSuccess or onError. bind and unbind do nothing.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.api.exception.ApiException
import com.syrefen.api.exception.NetworkException
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKScope
import network.NetworkTypeResolver
import app.flow.services.ActivityService
import vkauth.VkAccessToken
import vkauth.VkAuthCallback

class VkontakteAuthService(
    appId: String,
    private val activityService: ActivityService,
    private val listener: SocialAuthService.Listener,
    noId: String,
) : SocialAuthService,
    VkAuthCallback {

    /**
     * appId is used only to decide whether the service is enabled: it must differ from noId.
     */
    private val enabled = appId != noId

    override fun bind() {
    }

    override fun unbind() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (enabled) {
            VK.onActivityResult(requestCode, resultCode, data, this)
        }
    }

    override fun onError(code: Int) {
        // Error code 1 is reported as a cancel, and any other code becomes ApiException(500). For
        // example, code 2 gives an error.
        if (code == VK_CANCEL_RESULT_CODE) {
            listener.onCancel()
        } else {
            listener.onError(ApiException(500))
        }
    }

    override fun onSuccess(token: VkAccessToken) {
        if (token.accessToken.isNotEmpty()) {
            // The numeric VK user id is turned into a string, and the token's email is passed
            // along.
            listener.onSuccess(SocialAuthToken("vk", token.accessToken, token.userId.toString(), token.email))
        } else {
            listener.onError(IllegalStateException("Vkontakte auth is successful, but no token received"))
        }
    }

    override fun login() {
        val connectivityManager = ContextCompat.getSystemService(activityService.activity, ConnectivityManager::class.java)

        if (!NetworkTypeResolver.isNetworkAvailable(connectivityManager)) {
            listener.onError(NetworkException("Network is not available"))
            return
        }

        if (enabled) {
            // OFFLINE is requested together with EMAIL.
            VK.login(activityService.activity, listOf(VKScope.EMAIL, VKScope.OFFLINE))
        } else {
            listener.onError(IllegalStateException("Vkontakte App ID is not set"))
        }
    }

    companion object {
        private const val VK_CANCEL_RESULT_CODE = 1
    }
}
