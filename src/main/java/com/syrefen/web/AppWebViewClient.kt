/*
 * Routes WebView navigation and resource loading. Requests under the SDK host are served from
 * bundled js assets or given a 404 response. All other requests fall through to the default
 * loader. Link navigation goes through handleUrl, which hands mailto, tel, intent and non-web
 * schemes to other apps and sends PDFs to an online viewer. Main-frame load and HTTP errors are
 * forwarded to a weakly held PageListener. The legacy String overloads and the newer
 * WebResourceRequest overloads all call the same helpers.
 */
package com.syrefen.web

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import app.contextutil.canResolve
import app.contextutil.dialIntent
import app.contextutil.emailIntent
import app.contextutil.marketIntent
import app.log.Logger2
import java.io.File
import java.lang.ref.WeakReference
import java.net.URISyntaxException
import java.nio.charset.StandardCharsets.UTF_8
import java.util.regex.Pattern

/**
 * Custom [WebViewClient] for overriding url loading for WebView.
 */
class AppWebViewClient(private val context: Context) : WebViewClient() {

  interface PageListener {
    fun onPageLoaded(view: WebView, url: String)
    fun onPageError(view: WebView, errorCode: Int, description: String, failingUrl: String)
  }

  /**
   * find() can match anywhere in the URL. Group 1 is at least two characters and stops at the
   * first character outside word, dot, colon, @ and hyphen. For example, ".../app.js?v=2" gives
   * "app.js", and ".../a/b.js" gives "a".
   */
  private val urlPattern = Pattern.compile("https://sdk.webapp.example/([\\w@][\\w.:@-]+)")

  /**
   * A weak reference, so the listener is not kept alive by this client. Once it is collected,
   * events are silently dropped.
   */
  private var listenerRef: WeakReference<PageListener?> = WeakReference(null)

  private var pdfViewerEnabled = true

  private fun notifyError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
    // 404 errors are not reported
    if (errorCode != 404) {
      // Loading stops before the listener is told, whether or not a listener is still set.
      view.stopLoading()
      listenerRef.get()?.onPageError(view, errorCode, description, failingUrl)
    }
  }

  /**
   * Returns null when the URL does not match, so the request falls through to normal loading. A
   * name listed in assets/js is served as JavaScript. Any other matched name gets a 404 response
   * that echoes the request headers. Any exception is logged and also returns null.
   */
  private fun loadAssetResponse(uri: Uri, headers: Map<String, String>?): WebResourceResponse? {
    val path = urlPattern.matcher(uri.toString()).let { matcher ->
      if (matcher.find()) matcher.group(1) else null
    }
    return path?.let {
      try {
        // list returns only direct children of js, so the captured name must be a file at the top
        // of that folder.
        if (context.assets.list("js")?.contains(path) == true) {
          val stream = context.assets.open(File("js", path).path)
          WebResourceResponse(
            "application/javascript",
            UTF_8.name(),
            stream
          )
        } else {
          WebResourceResponse(
            "text/plain",
            UTF_8.name(),
            404,
            "File Not Found",
            headers,
            null
          )
        }
      } catch (@Suppress("TooGenericExceptionCaught") error: Throwable) {
        Logger2.info("WebViewClient", "Failed to get web resource path for $path with error ${error.message}")
        null
      }
    }
  }

  /**
   * Handles all the correspondent uri types.
   *
   * @param view [WebView] to load url
   * @param uri [Uri] to handle
   * @return `true` if app has handled this [uri], `false` in another case
   */
  private fun handleUrl(view: WebView, uri: Uri): Boolean {
    // Branch order matters. mailto, tel and intent are always handled here. After that,
    // pdfViewerEnabled decides the rest: when enabled, ordinary http, https and file pages return
    // false and load in the WebView; when disabled, every other URI, https included, goes to an
    // external app.
    when {
      uri.scheme.equals("mailto", ignoreCase = true) -> {
        val address = uri.schemeSpecificPart
        emailIntent(address)
          .takeIf { context.canResolve(it) }
          ?.let {
            context.startActivity(it)
          }
        // Returns true even when no app can resolve the intent, so the WebView never tries to load
        // a mailto URI itself.
        return true
      }

      uri.scheme.equals("tel", ignoreCase = true) -> {
        val phone = uri.schemeSpecificPart
        dialIntent(phone)
          .takeIf { context.canResolve(it) }
          ?.let {
            context.startActivity(it)
          }
        return true
      }

      uri.scheme.equals("intent", ignoreCase = true) -> {
        var intent = Intent()
        try {
          intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
          // Adding BROWSABLE and clearing component and selector means the intent resolves only
          // among activities that accept browsable links, never a component named inside the URI.
          intent.addCategory(Intent.CATEGORY_BROWSABLE)
          intent.component = null
          intent.selector = null
          if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
          } else {
            // Tried only when no activity resolves. The page's fallback URL is loaded in the same
            // WebView.
            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
            if (fallbackUrl != null) {
              view.loadUrl(fallbackUrl)
              return true
            }
            // As a last resort, opens the store listing for the target package, when something can
            // resolve that store intent.
            intent.`package`?.let { packageName ->
              marketIntent(packageName).takeIf { context.canResolve(it) }?.let { context.startActivity(it) }
              return true
            }
          }
        } catch (e: URISyntaxException) {
          Logger2.info("WebViewClient", "Cannot start activity with intent: $intent")
        }
        // Every intent: URI counts as handled, even after a parse failure, so the WebView never
        // loads it directly.
        return true
      }

      pdfViewerEnabled -> {
        if (uri.toString().contains(".pdf")) {
          view.loadUrl("https://docs.google.com/gview?embedded=true&url=$uri")
          return true
        }
        if (!uri.scheme.equals("http", ignoreCase = true) && !uri.scheme.equals("https", ignoreCase = true) &&
          !uri.scheme.equals("file", ignoreCase = true)) {
          val external = Intent(Intent.ACTION_VIEW, uri)
          if (context.canResolve(external)) {
            context.startActivity(external)
            return true
          }
        }
        // False lets the WebView load http, https and file URIs itself.
        return false
      }

      else -> {
        // Reached only when pdfViewerEnabled is false. Failures are logged, and the URI still
        // counts as handled.
        try {
          context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (@Suppress("TooGenericExceptionCaught") error: Throwable) {
          Logger2.info("WebViewClient", "Unable to open uri ($uri) in external app: ${error.message}")
        }
        return true
      }
    }
  }

  fun setPageListener(listener: PageListener) {
    listenerRef = WeakReference(listener)
  }

  fun setPdfViewerEnabled(enabled: Boolean) {
    pdfViewerEnabled = enabled
  }

  override fun onPageFinished(view: WebView, url: String) {
    @Suppress("EmptySuperCall", "UnnecessaryConstructorDelegation")
    super.onPageFinished(view, url)
    listenerRef.get()?.onPageLoaded(view, url)
  }

  override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
    notifyError(view, errorCode, description, failingUrl)
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Suppress("OverridingDeprecatedMember")
  override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
    // Only main-frame HTTP errors are reported. Failing subresources such as images are ignored.
    if (request.isForMainFrame) {
      notifyError(view, errorResponse.statusCode, errorResponse.reasonPhrase, request.url.toString())
    }
  }

  override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
    // The asset response wins. null means no SDK path matched or an asset error occurred, and then
    // default handling runs.
    return loadAssetResponse(request.url, request.requestHeaders) ?: super.shouldInterceptRequest(view, request)
  }

  @TargetApi(Build.VERSION_CODES.N)
  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
    return handleUrl(view, request.url)
  }

  @TargetApi(Build.VERSION_CODES.M)
  override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
    if (request.isForMainFrame) {
      notifyError(view, error.errorCode, error.description.toString(), request.url.toString())
    }
  }

  @Suppress("OverridingDeprecatedMember")
  override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
    // The legacy path has no request headers, so a 404 response from it carries none.
    return loadAssetResponse(url.toUri(), null) ?: super.shouldInterceptRequest(view, url)
  }

  @Suppress("OverridingDeprecatedMember")
  override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
    return handleUrl(view, url.toUri())
  }
}
