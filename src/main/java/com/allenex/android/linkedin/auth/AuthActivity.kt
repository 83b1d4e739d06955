/*
 * Runs a LinkedIn sign-in inside a WebView and reports the outcome to the calling activity through
 * setResult. onCreate reads the config and scope extras, installs the inner WebViewClient and
 * loads the authorization URL built from them. The client watches each navigation. A URL starting
 * with the redirect URI yields a code, which is passed with the config to authorize, and the
 * returned AuthInfo ends the activity. A visit to the remembered cancel path ends it as cancelled,
 * and load or SSL errors end it with an AuthError.
 */
package com.allenex.android.linkedin.auth

import android.app.Activity
import com.allenex.android.linkedin.api.authorize
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewClientCompat
import com.allenex.android.linkedin.LinkedInSdk
import com.allenex.android.linkedin.api.authorize
import com.allenex.android.linkedin.api.authorize
import com.allenex.android.linkedin.api.toAuthUrl
import java.net.URLDecoder

internal class AuthActivity: ComponentActivity() {
    companion object {
        /**
         * The first two keys are read in onCreate; the last two carry the outcome back in the
         * result Intent.
         */
        const val EXTRA_CONFIG = "com.allenex.android.linkedin.app_config"
        const val EXTRA_SCOPE = "com.allenex.android.linkedin.scope"
        const val EXTRA_AUTH_INFO = "com.allenex.android.linkedin.auth_info"
        const val EXTRA_AUTH_ERROR = "com.allenex.android.linkedin.error"
    }

    inner class WebViewClient(private val redirectUrl: String): WebViewClientCompat() {
        /**
         * Set when the login page is visited; while it is null, no navigation counts as a
         * cancellation.
         */
        private var cancelRedirectPath: String? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            // Skip if webview is still on redirectUrl (access token is going to be requested)
            if (url?.contains(redirectUrl) == false) {
                hideProgressView()
            }
        }

        /**
         * Any reported load error ends the flow and passes its description on to the caller.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            hideProgressView()
            finishWithError(AuthError(AuthError.ERROR_CODE_LOADING_ERROR, description))
        }

        /**
         * Only the error code reaches the caller; the SslError details are not forwarded.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            hideProgressView()
            finishWithError(AuthError(AuthError.ERROR_CODE_SSL_ERROR))
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url?.let {
                Uri.parse(it)?.let { uri ->
                    if (uri.path == "/uas/login") {
                        // /uas/login carries the app's cancel_redirect; remember its path to detect cancellation
                        cancelRedirectPath = uri.getQueryParameter("cancel_redirect")?.let { path ->
                            Uri.parse(path)?.path
                        }
                    }

                    if (url.startsWith(redirectUrl)) {
                        val authCode = try {
                            // If the URL has no code query parameter, getQueryParameter gives
                            // null, URLDecoder.decode throws on it, and the flow ends with
                            // ERROR_CODE_REDIRECT.
                            URLDecoder.decode(Uri.parse(url).getQueryParameter("code"), Charsets.UTF_8.name())
                        } catch (e: Throwable) {
                            finishWithError(AuthError(AuthError.ERROR_CODE_REDIRECT))
                            return false
                        }
                        // launchWhenResumed suspends the exchange while the activity is not
                        // resumed, so the result is not delivered from the background.
                        lifecycleScope.launchWhenResumed {
                            showProgressView()
                            try {
                                finishWithResult(authorize(config, authCode))
                            } catch (e: Throwable) {
                                finishWithError(AuthError(AuthError.ERROR_CODE_LOADING_ERROR, e.message))
                            }
                        }
                        return true
                    } else if (cancelRedirectPath?.equals(uri.path) == true) {
                        finishCancelled()
                        return false
                    }
                }
            }
            // All other URLs, including the login page, load normally.
            return false
        }
    }
    private lateinit var webView: WebView
    private lateinit var progressView: View

    private lateinit var config: LinkedInSdk.Config
    private lateinit var scope: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        // On a missing extra the activity finishes before any lateinit field is set, so nothing
        // below may run in that case.
        val config = intent?.getSerializableExtra(EXTRA_CONFIG) as? LinkedInSdk.Config
        if (config == null) {
            finishWithError(AuthError(AuthError.ERROR_CODE_NO_CONFIG))
            return
        }

        val scope = intent?.getStringExtra(EXTRA_SCOPE)
        if (scope == null) {
            finishWithError(AuthError(AuthError.ERROR_CODE_NO_SCOPE))
            return
        }

        // The !! assertions throw if activity_auth lacks either view.
        webView = findViewById<WebView>(R.id.webView)!!
        progressView = findViewById<View>(R.id.progressView)!!

        // The client reads config later, when the redirect arrives, so it must be stored before
        // loading starts.
        this.config = config
        this.scope = scope

        showProgressView()
        webView.webViewClient = WebViewClient(config.redirectUri)
        webView.loadUrl(config.toAuthUrl(scope))
    }

    private fun hideProgressView() {
        progressView.visibility = View.GONE
    }

    private fun showProgressView() {
        progressView.visibility = View.VISIBLE
    }

    private fun finishCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun finishWithError(error: AuthError) {
        // RESULT_FIRST_USER + 1 (that is, 2) marks errors, keeping them apart from RESULT_OK and
        // RESULT_CANCELED.
        setResult(Activity.RESULT_FIRST_USER + 1, Intent().putExtra(EXTRA_AUTH_ERROR, error))
        finish()
    }

    private fun finishWithResult(result: AuthInfo) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_AUTH_INFO, result))
        finish()
    }
}
