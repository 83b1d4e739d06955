package com.syrefen.web.js

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.log.Logger2
import com.syrefen.web.ToolbarIcons
import com.syrefen.web.WebToolbar
import com.google.gson.JsonParser
import java.lang.ref.WeakReference

/**
 * JavaScript access to toolbar state.
 *
 * Uses Android resource identifiers for image IDs. States for webView and toolbar are monitored. If one of'em
 * has been destroyed, all modification attempts are skipped. All WebView actions are performed on main Android thread.
 */
internal class JsToolbar(webView: WebView, toolbar: WebToolbar) : JsModule {

  override val name = "JsToolbar"

  /**
   * Every toolbar update goes through this dispatcher, so updates run on the main thread and are
   * dropped once the toolbar has been collected.
   */
  private val dispatcher = ToolbarDispatcher(toolbar)

  private val webViewAction = WebViewAction(webView)

  private val leftButtonListener: ButtonClickListener = ButtonClickListener.LeftButtonListener(
    webView
  )

  private val rightButtonListener: ButtonClickListener = ButtonClickListener.RightButtonListener(
    webView
  )

  /**
   * Image resource IDs, indexed by the image type passed from JavaScript.
   */
  private val buttonImages = listOf(
    ToolbarIcons.buttonImage0,
    ToolbarIcons.buttonImage1,
    ToolbarIcons.buttonImage2,
    ToolbarIcons.buttonImage3
  )

  /**
   * Removes every pending toolbar update; updates posted after this still run if the toolbar is
   * alive.
   */
  override fun dispose() {
    dispatcher.cancel()
  }

  @JavascriptInterface
  fun setEndButtonEnabled(isEnabled: Boolean) {
    // JavaScript interface methods are called on a background thread, so toolbar changes are
    // posted to the main looper.
    dispatcher.post {
      it.setEndButtonEnabled(isEnabled)
    }
  }

  @JavascriptInterface
  fun setEndButtonText(text: String) {
    dispatcher.post {
      it.setEndButtonText(text)
      // The listener is attached only when text or an image is set, so a button shows up clickable
      // only after JavaScript has given it content.
      it.setEndButtonClickListener(rightButtonListener)
    }
  }

  @JavascriptInterface
  fun setEndButtonVisible(isVisible: Boolean) {
    dispatcher.post {
      it.setEndButtonVisible(isVisible)
    }
  }

  @JavascriptInterface
  fun setEndButtonImage(type: Int) {
    dispatcher.post {
      // An unknown image type, such as negative or 4 and above, is ignored and the listener is
      // left unchanged.
      buttonImages.getOrNull(type)?.let { iconRes ->
        it.setEndButtonImage(iconRes)
        it.setEndButtonClickListener(rightButtonListener)
      }
    }
  }

  @JavascriptInterface
  fun setStartButtonEnabled(isEnabled: Boolean) {
    dispatcher.post {
      it.setStartButtonEnabled(isEnabled)
    }
  }

  @JavascriptInterface
  fun setStartButtonText(text: String) {
    dispatcher.post {
      it.setStartButtonText(text)
      it.setStartButtonClickListener(leftButtonListener)
    }
  }

  @JavascriptInterface
  fun setStartButtonVisible(isVisible: Boolean) {
    dispatcher.post {
      it.setStartButtonVisible(isVisible)
    }
  }

  @JavascriptInterface
  fun setStartButtonImage(type: Int) {
    dispatcher.post {
      buttonImages.getOrNull(type)?.let { iconRes ->
        it.setStartButtonImage(iconRes)
        it.setStartButtonClickListener(leftButtonListener)
      }
    }
  }

  @JavascriptInterface
  fun setTitle(title: String?) {
    dispatcher.post {
      it.setTitle(title)
    }
  }

  @JavascriptInterface
  fun resetTitle() {
    dispatcher.post {
      it.resetTitle()
    }
  }

  @JavascriptInterface
  fun configureOptionsMenu(configuration: String) {
    // Any parse failure, such as invalid JSON, a non-array, or an entry missing "name" or
    // "action", drops the whole menu instead of keeping part of it.
    val items = try {
      JsonParser.parseString(configuration).asJsonArray.map { element ->
        element.asJsonObject.run {
          val actionName = get("action").asString
          WebToolbar.MenuOption(
            get("name").asString,
            { webViewAction(actionName) }
          )
        }
      }
    } catch (e: Throwable) {
      Logger2.info(name, "Unable to parse options", e)
      emptyList()
    }

    // An empty or unparsable configuration leaves the current options untouched rather than
    // clearing them.
    if (items.isNotEmpty()) {
      dispatcher.post {
        it.setOptions(items)
      }
    }
  }

  /**
   * Invokes JavaScript callbacks in the web view, if it is still alive.
   */
  private class WebViewAction(containingView: WebView) {
    /**
     * Held weakly so menu items kept by the toolbar do not keep the web view alive.
     */
    private val viewRef2: WeakReference<WebView?> = WeakReference(containingView)

    operator fun invoke(action: String) {
      viewRef2.get()?.apply {
        evaluateCallback(action)
      }
    }
  }

  /**
   * Evaluates a script in `containingView` when a toolbar button is clicked.
   *
   * @param containingView web view to evaluate the script in
   * @param script script to evaluate
   */
  sealed class ButtonClickListener(
    containingView: WebView,

    /**
     * A script to execute on button click.
     */
    private val script: String
  ) : View.OnClickListener {

    /**
     * Held weakly because the toolbar keeps this listener; a collected web view makes clicks do
     * nothing.
     */
    private val viewRef = WeakReference(containingView)

    override fun onClick(v: View) {
      viewRef.get()?.evaluateJavascript(script, null)
    }

    /**
     * Used for the button at the left side of the toolbar.
     *
     * @constructor containingView web view to evaluate the script in
     */
    class LeftButtonListener(containingView: WebView) :
      ButtonClickListener(containingView, "SyrefenCallbacks.OnLeftButtonClicked()")

    /**
     * Used for the button at the right side of the toolbar.
     *
     * @constructor containingView web view to evaluate the script in
     */
    class RightButtonListener(containingView: WebView) :
      ButtonClickListener(containingView, "SyrefenCallbacks.OnRightButtonClicked()")
  }

  /**
   * Executes tasks on the main UI thread. Holds the toolbar weakly.
   *
   * @param toolbar a toolbar to perform updates with
   */
  private class ToolbarDispatcher(toolbar: WebToolbar) {

    private val handler = Handler(Looper.getMainLooper())

    private val toolbarRef: WeakReference<WebToolbar> = WeakReference(toolbar)

    fun cancel() {
      handler.removeCallbacksAndMessages(null)
    }

    fun post(action: (WebToolbar) -> Unit) {
      // The toolbar is resolved when the update is posted, so an update posted while the toolbar
      // is alive keeps it strongly until the update runs.
      val toolbar = toolbarRef.get() ?: return
      handler.post {
        action(toolbar)
      }
    }
  }
}
