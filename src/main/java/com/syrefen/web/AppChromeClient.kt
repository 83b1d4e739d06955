/*
 * Connects WebView page events to the hosting activity: camera and microphone requests from a page
 * become Android runtime permission requests, file inputs open the system chooser, and HTML5
 * fullscreen video is added to the window's decor view in landscape immersive mode. Both result
 * launchers are registered with the activity's result registry at construction, so the client must
 * be built before the lifecycle owner reaches STARTED. A pending permission request and file
 * callback wait in fields until the matching launcher result arrives. The FullscreenState saved by
 * onShowCustomView is what onHideCustomView later uses to undo the fullscreen setup.
 */
package com.syrefen.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.getSystemService
import androidx.core.graphics.createBitmap
import androidx.lifecycle.LifecycleOwner
import app.flow.services.ActivityService
import app.flow.services.activityService
import app.flow.services.windowService

class AppChromeClient internal constructor(
  private val context: Context,
  lifecycleOwner: LifecycleOwner
) : WebChromeClient() {

  /**
   * Maps Android permissions to WebView resource strings. The launcher result reads it forward,
   * and onPermissionRequest reads it inverted. Page resources outside these two are dropped.
   */
  private val permissionMap = mapOf(
    Manifest.permission.CAMERA to PermissionRequest.RESOURCE_VIDEO_CAPTURE,
    Manifest.permission.RECORD_AUDIO to PermissionRequest.RESOURCE_AUDIO_CAPTURE
  )

  /**
   * The result maps each requested permission to whether it was granted. For example, CAMERA=true
   * with RECORD_AUDIO=false grants only RESOURCE_VIDEO_CAPTURE to the pending request.
   */
  private val permissionLauncher = context.activityService().activity.activityResultRegistry.register(
    "web.client.permission",
    lifecycleOwner,
    ActivityResultContracts.RequestMultiplePermissions()
  ) { result ->
    result
      .filter { it.value }
      .mapNotNull { permissionMap[it.key] }
      .also {
        // A partial grant is allowed. The request is denied only when no permission at all was
        // granted.
        if (it.isNotEmpty()) {
          permissionRequest?.grant(it.toTypedArray())
        } else {
          permissionRequest?.deny()
        }
      }
  }

  /**
   * parseResult turns the chooser's result code and intent into an array of Uris, or null when the
   * chooser was cancelled.
   */
  private val filePickerLauncher = context.activityService().activity.activityResultRegistry.register(
    "web.client.pick",
    lifecycleOwner,
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    filePickerCallback?.onReceiveValue(
      FileChooserParams.parseResult(result.resultCode, result.data)
    )
  }

  private var pageProgressListener: ((Int) -> Unit)? = null

  /**
   * Holds the callback between onShowFileChooser and the picker result.
   */
  private var filePickerCallback: ValueCallback<Array<Uri>?>? = null
  /**
   * Holds the page request between onPermissionRequest and the permission result.
   * onPermissionRequestCanceled clears it.
   */
  private var permissionRequest: PermissionRequest? = null
  /**
   * Non-null only while a custom fullscreen view is attached.
   */
  private var customViewState: FullscreenState? = null

  fun setPageProgressListener(listener: ((Int) -> Unit)?) {
    pageProgressListener = listener
  }

  /**
   * Always returns a non-null poster. The 50x50 bitmap made by createBitmap starts with all pixels
   * transparent.
   */
  override fun getDefaultVideoPoster(): Bitmap? {
    val poster = super.getDefaultVideoPoster()
    return if (poster == null) {
      // blank poster when WebView provides none
      createBitmap(50, 50)
    } else {
      poster
    }
  }

  override fun onHideCustomView() {
    // Returns early when no fullscreen view is showing. Clearing the field first makes a repeated
    // call do nothing.
    val state = customViewState ?: return
    customViewState = null

    val window = context.windowService().window
    val decorLayout = (window.decorView as? ViewGroup) ?: return

    // Undoes each step of onShowCustomView: detaches the view, shows the bars, drops the focus
    // listener and restores the saved orientation.
    decorLayout.removeView(state.view)
    state.immersiveMode.showSystemUi()
    context.activityService().removeWindowFocusListener(state.focusListener)
    context.activityService().activity.requestedOrientation = state.orientation

    // The WebView is told only after its fullscreen view has been detached.
    state.callback?.onCustomViewHidden()
  }

  override fun onPermissionRequest(request: PermissionRequest) {
    val resources = request.resources

    if (resources.isNotEmpty()) {
      permissionRequest = request
      // Inverts the permission map so each resource looks up its permission, for example
      // RESOURCE_VIDEO_CAPTURE to CAMERA. Resources with no entry are skipped by mapNotNull.
      val invertedMap = permissionMap.keys.associateBy { permissionMap[it] }
      permissionLauncher.launch(
        resources
          .mapNotNull(invertedMap::get)
          .toTypedArray()
      )
    }
  }

  /**
   * Forgetting the request means a permission result that arrives later has nothing to grant or
   * deny.
   */
  override fun onPermissionRequestCanceled(request: PermissionRequest) {
    permissionRequest = null
  }

  override fun onProgressChanged(view: WebView, newProgress: Int) {
    pageProgressListener?.invoke(newProgress)
  }

  override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
    val window = context.windowService().window
    val decorLayout = (window.decorView as? ViewGroup) ?: return

    view.setBackgroundColor(Color.BLACK)

    // ImmersiveMode records the current system UI flags now, before hideSystemUi changes them, so
    // showSystemUi can restore them before Android R.
    val immersiveMode = ImmersiveMode(window)
    // Hides the bars again whenever the window regains focus.
    val focusListener = ImmersiveFocusListener(immersiveMode)
    // Saves the orientation in place before it is forced to landscape, so onHideCustomView can
    // restore it.
    customViewState = FullscreenState(
      view,
      callback,
      immersiveMode,
      context.activityService().activity.requestedOrientation,
      focusListener
    )
    context.activityService().addWindowFocusListener(focusListener)

    // A display rotation of ROTATION_270 picks reverse landscape. Rotations 0, 90 and 180, or no
    // Activity or display found, all pick normal landscape.
    @Suppress("DEPRECATION")
    when (findActivity(context)?.let {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        it.display
      } else {
        it.getSystemService<WindowManager>()?.defaultDisplay
      }
    }?.rotation) {
      Surface.ROTATION_270 -> {
        context.activityService().activity.requestedOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE
      }
      else -> {
        context.activityService().activity.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
      }
    }

    // Passing -1 for both sizes is MATCH_PARENT, so the video view covers the whole decor view.
    decorLayout.addView(view, ViewGroup.LayoutParams(-1, -1))
    immersiveMode.hideSystemUi()
  }

  override fun onShowFileChooser(
    webView: WebView,
    callback: ValueCallback<Array<Uri>?>,
    params: FileChooserParams
  ): Boolean {
    // The callback is stored before launch so the picker result can reach it. If the launch
    // throws, the callback gets null at once.
    filePickerCallback = callback
    try {
      filePickerLauncher.launch(params.createIntent())
    } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) {
      callback.onReceiveValue(null)
    }
    // Returning true means this client is responsible for calling the callback.
    return true
  }

  /**
   * Holds everything onHideCustomView needs to reverse onShowCustomView.
   */
  private class FullscreenState(
    val view: View,
    val callback: CustomViewCallback?,
    val immersiveMode: ImmersiveMode,
    val orientation: Int,
    val focusListener: ActivityService.WindowFocusListener
  )

  private class ImmersiveMode(private val window: Window) {

    private companion object

    /**
     * Read once, when the object is built. Only the pre-R branch of showSystemUi uses it.
     */
    private var savedUiVisibility: Int = window.decorView.systemUiVisibility

    fun hideSystemUi() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(false)
        val controller = window.insetsController
        if (controller != null) {
          controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
          // Hidden bars reappear briefly on a swipe and then hide again.
          controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE
        }
      } else {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          )
      }
    }

    @Suppress("DEPRECATION")
    fun showSystemUi() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val controller = window.insetsController
        if (controller != null) {
          controller.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
          controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_TOUCH
        }
      } else {
        // Puts back the flags that were present when this ImmersiveMode was created.
        window.decorView.systemUiVisibility = savedUiVisibility
      }
    }
  }

  /**
   * Registered only while a fullscreen view is shown. It reapplies immersive mode each time the
   * window gets focus back.
   */
  private class ImmersiveFocusListener(private val immersiveMode: ImmersiveMode) :
    ActivityService.WindowFocusListener {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
      if (hasFocus) {
        immersiveMode.hideSystemUi()
      }
    }
  }
}

/**
 * Walks the baseContext chain of ContextWrappers until it finds an Activity. It returns null once
 * it reaches a context that is not a wrapper.
 */
private fun findActivity(context: Context): Activity? {
  var ctx = context
  while (ctx is android.content.ContextWrapper) {
    if (ctx is Activity) {
      return ctx
    }
    ctx = ctx.baseContext
  }
  return null
}
