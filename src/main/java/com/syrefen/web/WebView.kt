/*
 * Hosts an Android WebView together with a toolbar, progress bar and error view, and acts as the
 * passive view of a WebPresenter2. Each subclass inflates its own layout binding and then calls
 * initWebView, which builds the platform WebView, its clients and the JavaScript bridge modules.
 * The presenter drives the screen through the WebContract methods, while page events from
 * AppWebViewClient and lifecycle callbacks flow back into it. presenter must be assigned before
 * the view is attached to a window, because attach and detach forward to it.
 */
package com.syrefen.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.syrefen.ViewMode
import com.syrefen.flow.BackHandler
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.applySystemBarsPadding
import com.syrefen.web.js.JsAlerts
import com.syrefen.web.js.JsAnalytics
import com.syrefen.web.js.JsAuthenticator
import com.syrefen.web.js.JsContentManager
import com.syrefen.web.js.JsController
import com.syrefen.web.js.JsDataProvider
import com.syrefen.web.js.JsEnvironment
import com.syrefen.web.js.JsImagePicker
import com.syrefen.web.js.JsModule
import com.syrefen.web.js.JsNavigator
import com.syrefen.web.js.JsToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.allenex.syrefen.ui.common.view.ErrorView
import app.log.Logger2
import app.contextutil.viewLinkIntent
import databinding.WebViewBinding
import databinding.WebViewPlainBinding

abstract class WebView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr), WebContract, AppWebViewClient.PageListener, BackHandler,
    ViewLifecycle, LifecycleOwner {

    class PlainWebView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : WebView(context, attrs, defStyleAttr) {

        private val binding: WebViewPlainBinding

        override val toolbar: WebToolbar
            get() = binding.toolbar

        override val errorView: ErrorView
            get() = binding.errorView

        override val progressView: LinearProgressIndicator
            get() = binding.progressView

        override val containerView: FrameLayout
            get() = binding.containerView

        /**
         * binding must be assigned before initWebView runs, because the toolbar, container,
         * progress and error views that initWebView touches all read from binding.
         */
        init {
            val inflater = LayoutInflater.from(context)
            binding = WebViewPlainBinding.inflate(inflater, this)
            initWebView()
        }
    }

    class BackgroundWebView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : WebView(context, attrs, defStyleAttr) {

        private val binding: WebViewBinding

        override val toolbar: WebToolbar
            get() = binding.toolbar

        override val errorView: ErrorView
            get() = binding.errorView

        override val progressView: LinearProgressIndicator
            get() = binding.progressView

        override val containerView: FrameLayout
            get() = binding.containerView

        init {
            val inflater = LayoutInflater.from(context)
            binding = WebViewBinding.inflate(inflater, this)
            // Same order as PlainWebView, with a background color applied before the WebView is
            // built.
            setBackgroundResource(R.color.web_view_background)
            initWebView()
        }
    }

    abstract val toolbar: WebToolbar

    abstract val containerView: ViewGroup

    abstract val errorView: ErrorView

    abstract val progressView: LinearProgressIndicator

    /**
     * Supplies the Lifecycle that this view exposes as a LifecycleOwner.
     */
    private val lifecycleOwner = FlowLifecycleOwner()

    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle

    /**
     * Must be set before the view is attached to a window or any toolbar or JavaScript callback
     * fires; reading an unset lateinit throws.
     */
    lateinit var presenter: WebPresenter2

    /**
     * Stays null when building the WebView failed, which is why every loop over it goes through
     * orEmpty.
     */
    private var jsInterfaces: List<JsModule>? = null

    /**
     * client and chromeClient are created before the WebView itself, so they exist even when the
     * WebView cannot be built.
     */
    private lateinit var client: AppWebViewClient

    private lateinit var chromeClient: AppChromeClient

    /**
     * Null when construction in initWebView threw; every use goes through a safe call, so the
     * WebContract methods that only touch it do nothing in that case.
     */
    private var webView: android.webkit.WebView? = null

    /**
     * Routes requests from JsAuthenticator and JsNavigator to presenter actions.
     */
    private val jsListener = object : JsController {
        override fun show() {
            presenter.onOpenRegistration()
        }

        override fun hide() {
            presenter.onMenuPressed()
        }

        override fun close() {
            presenter.onClosePressed()
        }
    }

    /**
     * JsEnvironment reads this through a lambda, so it gets the current value each time it invokes
     * it, not the value at creation.
     */
    var mode: ViewMode = ViewMode.DEFAULT

    /**
     * Disposes each module and unregisters it under the same name it was added with in
     * initWebView.
     */
    private fun removeJsInterfaces() {
        for (module in jsInterfaces.orEmpty()) {
            module.dispose()
            webView?.removeJavascriptInterface(module.name)
        }
    }

    // Shown when the WebView could not be created.
    private fun showErrorDialog() {
        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setMessage(R.string.web_view_error)
        builder.setPositiveButton(R.string.web_view_close) { _, _ ->
            presenter.onClosePressed()
        }
        // Back and outside touches cannot dismiss the dialog, so its only exit is the button that
        // asks the presenter to close.
        builder.setCancelable(false)
        builder.create()
            .show()
    }

    override fun resumeTimers() {
        webView?.resumeTimers()
    }

    override fun setTitle(title: String?) {
        toolbar.defaultTitle = title
    }

    override fun hideKeyboard() {
        // API 30 and later hide the IME through the window insets controller; older versions use
        // InputMethodManager with this view's window token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            val inputMethodManager =
                ContextCompat.getSystemService(context, InputMethodManager::class.java)
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Each show*Button call fully reconfigures the single start button, replacing the previous
     * icon and listener; the close and back variants differ only in the icon.
     */
    override fun showCloseButton() {
        toolbar.setStartButtonVisible(true)
        toolbar.setStartButtonEnabled(true)
        toolbar.setStartButtonImage(R.drawable.ic_close)
        toolbar.setStartButtonClickListener { presenter.onClosePressed() }
    }

    override fun pauseTimers() {
        webView?.pauseTimers()
    }

    override fun onPageLoaded(view: android.webkit.WebView, url: String) {
        hideProgress()
    }

    /**
     * Passes the chrome client's progress value to the indicator as is, while setProgress2 scales
     * its argument by 100.
     */
    override fun bindProgress() {
        chromeClient.setPageProgressListener { progress ->
            progressView.setProgress(progress)
        }
    }

    override fun showMenuButton() {
        toolbar.setStartButtonVisible(true)
        toolbar.setStartButtonEnabled(true)
        toolbar.setStartButtonImage(R.drawable.ic_menu)
        toolbar.setStartButtonClickListener { presenter.onMenuPressed() }
    }

    override fun hideProgress() {
        progressView.setVisibility(GONE)
    }

    /**
     * Replaces the failed page with a blank one, then hides the WebView and reveals the error
     * view.
     */
    override fun showError() {
        webView?.loadUrl("about:blank")
        webView?.visibility = INVISIBLE
        errorView.setVisibility(VISIBLE)
    }

    /**
     * The fraction is scaled by 100 and truncated, so 0.425 becomes 42 and 0.999 becomes 99; it
     * also reverses showError by showing the WebView and hiding the error view.
     */
    override fun setProgress2(progress: Float) {
        webView?.visibility = VISIBLE
        progressView.setProgress((progress * 100).toInt())
        progressView.setVisibility(VISIBLE)
        errorView.setVisibility(GONE)
    }

    /**
     * attachView and detachView follow window attachment, so the presenter holds this view only
     * while it sits in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    // Back is handled like a click on the toolbar's start button.
    override fun onBackPressed(): Boolean {
        toolbar.performStartClick()
        // Returns true in every case, so the back event is always reported as handled.
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onViewAppeared() {
        // A null webView means creation failed in initWebView, so the blocking error dialog is
        // shown instead of a page.
        if (webView == null) {
            showErrorDialog()
        } else {
            // The WebView and its timers resume before the presenter and the modules are told the
            // view appeared.
            webView?.onResume()
            resumeTimers()
            presenter.onViewAppeared()
            for (module in jsInterfaces.orEmpty()) {
                module.onViewAppeared()
            }
        }
    }

    override fun onViewDestroyed() {
        // Interfaces are unregistered while the WebView is still alive, then it is destroyed.
        removeJsInterfaces()
        webView?.destroy()
    }

    override fun onViewDisappeared() {
        // Pauses timers and the WebView, then notifies each module; unlike onViewAppeared, the
        // presenter is not told.
        pauseTimers()
        webView?.onPause()
        for (module in jsInterfaces.orEmpty()) {
            module.onViewDisappeared()
        }
    }

    override fun onPageError(
        view: android.webkit.WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        // Every page error ends in the same error view; the error code, description and failing
        // URL are not used.
        hideProgress()
        showError()
    }

    override fun showBackButton() {
        toolbar.setStartButtonVisible(true)
        toolbar.setStartButtonEnabled(true)
        toolbar.setStartButtonImage(R.drawable.ic_back)
        toolbar.setStartButtonClickListener { presenter.onClosePressed() }
    }

    override fun loadUri(uri: Uri) {
        webView?.loadUrl(uri.toString())
    }

    fun setDebuggingEnabled(enabled: Boolean) {
        try {
            // setWebContentsDebuggingEnabled is static and applies to every WebView in the
            // process; a failure is only logged.
            android.webkit.WebView.setWebContentsDebuggingEnabled(enabled)
        } catch (t: Throwable) {
            Logger2.info("WebView", "Cannot set debug mode: " + t.message)
        }
    }

    fun setOpenLinksInApp(openLinksInApp: Boolean) {
        // Passes the flag to the client as its PDF viewer setting; client exists after init even
        // when the WebView could not be built.
        client.setPdfViewerEnabled(openLinksInApp)
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected fun initWebView() {
        applySystemBarsPadding()
        setOrientation(VERTICAL)
        client = AppWebViewClient(context)
        client.setPageListener(this)
        chromeClient = AppChromeClient(context, this)
        try {
            val webView = android.webkit.WebView(context)
            webView.settings.allowFileAccess = true
            webView.settings.allowContentAccess = true
            webView.settings.javaScriptEnabled = true
            webView.settings.setDomStorageEnabled(true)
            webView.settings.mediaPlaybackRequiresUserGesture = false
            // Keeps the platform user agent and appends " webview" to it.
            webView.settings.userAgentString = webView.settings.userAgentString + " webview"
            webView.webViewClient = client
            webView.webChromeClient = chromeClient
            // Downloads are handed to another activity through viewLinkIntent; a failure to start
            // it is logged and the page is left as it is.
            webView.setDownloadListener { url, _, _, _, _ ->
                try {
                    webView.context.startActivity(viewLinkIntent(url))
                } catch (t: Throwable) {
                    Logger2.warn("WebView", "Cannot open download link $url", t)
                }
            }
            // Each module is exposed to page JavaScript under its own name; jsInterfaces is set
            // only after all of them are added, so a failure partway through leaves it null.
            val jsModules = listOf(
                JsAlerts(webView.context, webView),
                JsAuthenticator(webView, jsListener),
                JsContentManager(),
                JsDataProvider(webView.context),
                JsNavigator(webView.context, jsListener),
                JsToolbar(webView, toolbar),
                JsImagePicker(webView.context, webView, this),
                JsEnvironment(webView.context) { mode },
                JsAnalytics()
            )
            for (module in jsModules) {
                webView.addJavascriptInterface(module, module.name)
            }
            jsInterfaces = jsModules
            // Index 0 places the WebView beneath any other child of containerView in drawing
            // order.
            containerView.addView(
                webView,
                0,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Assigned last, so webView is non-null only when every step above succeeded.
            this.webView = webView
        } catch (t: Throwable) {
            Logger2.warn("WebView", "Cannot create WebView object", t)
        }
        // Hides the error view and leaves reloading to the presenter; a later setProgress2 makes
        // the WebView visible again.
        errorView.setRefreshButtonOnClickListener {
            errorView.setVisibility(GONE)
            presenter.reload()
        }
    }
}
