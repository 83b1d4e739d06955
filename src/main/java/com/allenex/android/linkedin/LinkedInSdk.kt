/*
 * Launches AuthActivity for a result with the app settings and scope as extras, then turns what it
 * returns into AuthListener callbacks. The host activity must forward its onActivityResult to
 * handleActivityResult, and authListener must be set before that happens or the result is dropped.
 * Results are matched to the launch only by REQUEST_CODE.
 */
package com.allenex.android.linkedin

import android.app.Activity
import android.content.Intent
import com.allenex.android.linkedin.auth.AuthActivity
import com.allenex.android.linkedin.auth.AuthError
import com.allenex.android.linkedin.auth.AuthInfo
import com.allenex.android.linkedin.auth.AuthListener
import com.allenex.android.linkedin.auth.Scope
import okhttp3.OkHttpClient
import java.io.Serializable

object LinkedInSdk {
    /**
     * Tags the auth launch so that handleActivityResult ignores results for any other request.
     */
    private const val REQUEST_CODE = 4000

    var authListener: AuthListener? = null
    var httpClient: OkHttpClient? = null

    fun startAuth(
        activity: Activity,
        customScope: Scope,
        appId: String,
        appKey: String,
        redirectUri: String
    ) {
        val intent = Intent(activity, AuthActivity::class.java).apply {
            // Config travels as a Serializable extra, while the scope is passed in its toString
            // form.
            putExtra("com.allenex.android.linkedin.app_config", Config(appId, appKey, redirectUri))
            putExtra("com.allenex.android.linkedin.scope", customScope.toString())
        }
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no listener set, every result is dropped, including one for this request code.
        val listener = authListener ?: return

        if (requestCode != REQUEST_CODE) return

        when (resultCode) {
            Activity.RESULT_OK -> {
                // A RESULT_OK with null data produces no callback at all.
                if (data != null) {
                    val authInfo: AuthInfo? =
                        data.getParcelableExtra("com.allenex.android.linkedin.auth_info")
                    // A missing auth_info extra is reported through onFailure with AuthError(1000)
                    // instead of onSuccess.
                    if (authInfo == null) {
                        listener.onFailure(AuthError(1000))
                    } else {
                        listener.onSuccess(authInfo)
                    }
                }
            }
            Activity.RESULT_CANCELED -> listener.onCancel()
            // Result code reported by the auth screen on failure
            2 -> {
                if (data != null) {
                    // Falls back to AuthError(1000) when the error extra is absent; null data
                    // again produces no callback.
                    val error =
                        data.getParcelableExtra<AuthError>("com.allenex.android.linkedin.error")
                            ?: AuthError(1000)
                    listener.onFailure(error)
                }
            }
        }
    }

    /**
     * Bundles the three app settings into one extra; equals and hashCode both use all three
     * fields, so equal configs hash alike.
     */
    class Config(
        val appId: String,
        val appKey: String,
        val redirectUri: String
    ) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Config) return false
            return (this.appId == other.appId &&
                        this.appKey == other.appKey &&
                        this.redirectUri == other.redirectUri)
        }

        override fun hashCode(): Int {
            var result = appId.hashCode()
            // Folds the hashes with multiplier 31: for field hashes a, b and c the result is (31*a
            // + b)*31 + c, and Int overflow wraps.
            result = 31 * result + appKey.hashCode()
            result = 31 * result + redirectUri.hashCode()
            return result
        }

        override fun toString(): String {
            return "Config(appId=$appId, appKey=$appKey, redirectUri=$redirectUri)"
        }
    }
}
