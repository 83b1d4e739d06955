/*
 * Lets page JavaScript upload an image. sendImage stores the upload URL and the names of three
 * page callbacks, then on the main thread offers camera and gallery, either directly when only one
 * is available or through a chooser dialog. MediaPicker reports back through its callback object.
 * A chosen image is copied to a temp file and sent with FilesApi on an IO coroutine scope. One of
 * the success, cancel or error callbacks then runs, with the server reply or an error code, and
 * the pending request is cleared.
 */
package com.syrefen.web.js

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import app.flow.services.activityService
import com.syrefen.CoroutineScopes
import com.syrefen.api.FilesApi
import com.syrefen.api.exception.ApiException
import com.syrefen.api.exception.NetworkException
import com.syrefen.mediapicker.MediaPicker
import com.syrefen.mediapicker.PickImageContract
import com.syrefen.mediapicker.TakeImage
import com.syrefen.web.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import files.UriUtils
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException

class JsImagePicker(
    private val context: Context, private val webView: WebView, lifecycleOwner: LifecycleOwner
) : JsModule, KoinComponent {

    /**
     * Upload target plus the page function names handed to evaluateOneTimeCallback.
     */
    private class PickerCallbacks(
        val uploadUrl: String,
        val onSuccess: String,
        val onCancel: String,
        val onError: String
    )

    /**
     * title is a string resource id used as the chooser dialog label.
     */
    enum class Action(val title: Int) {
        CAMERA(R.string.camera),
        GALLERY(R.string.gallery),
    }

    companion object {}

    override val name = "JsImagePicker"

    /**
     * Holds at most one request; every completion path reads it, calls one page callback and nulls
     * it, so any later picker or upload result with nothing pending is ignored.
     */
    private var pending: PickerCallbacks? = null
    private val scope = CoroutineScopes.createIoScope()
    private val api by inject<FilesApi>()
    /**
     * The random UUID keeps the registry key unique per instance, because activity result registry
     * keys must not collide.
     */
    private val picker = MediaPicker(
        context,
        "js.picker.${UUID.randomUUID()}",
        MediaPicker.Options(cropImage = false, saveAsPublic = true),
        lifecycleOwner,
        context.activityService().activity.activityResultRegistry,
        context.activityService().activity.savedStateRegistry,
        object : MediaPicker.PickerCallback {
            override fun onSuccess(media: MediaPicker.Media) = handleImageResult(media.uri)
            override fun onCancel() = cancelPendingRequest()
            // Turns picker failures into error codes for the page, e.g.
            // NoCameraPermissionException becomes "error_permission" and an unrecognized throwable
            // becomes "error_external".
            override fun onError(throwable: Throwable) {
                failPendingRequest(
                    when (throwable) {
                        is MediaPicker.PickUnavailableException,
                        is MediaPicker.TakeUnavailableException -> "error_no_app"
                        is MediaPicker.NoCameraPermissionException,
                        is MediaPicker.NoWriteExternalStoragePermissionException -> "error_permission"
                        is MediaPicker.UnsupportedImageException -> "error_image_format_not_supported"
                        is MediaPicker.MediaStoreException,
                        is IOException -> "error_fs"
                        else -> "error_external"
                    }
                )
            }
        }
    )

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cancelling the scope also stops an upload in flight; its CancellationException is rethrown
     * rather than reported.
     */
    override fun dispose() {
        handler.removeCallbacksAndMessages(null)
        scope.coroutineContext.cancel()
    }

    @JavascriptInterface
    fun sendImage(url: String, onSuccess: String, onCancel: String, onError: String) {
        handler.post {
            val list = mutableListOf<Action>().apply {
                if (TakeImage.isCameraAvailable(context)) add(Action.CAMERA)
                if (PickImageContract.isAvailable(context)) add(Action.GALLERY)
            }
            pending = PickerCallbacks(url, onSuccess, onCancel, onError)
            // Zero available actions fail at once with "error_no_app", one is launched without a
            // dialog, and two show a chooser.
            if (list.isEmpty()) {
                failPendingRequest("error_no_app")
            } else if (list.size == 1) {
                val action = list.first()
                launchAction(action)
            } else {
                MaterialAlertDialogBuilder(context, 0)
                    .setItems(
                        list.map { context.getString(it.title) }.toTypedArray()
                    ) { dialog, which ->
                        val action = list[which]
                        launchAction(action)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> cancelPendingRequest() }
                    .setOnCancelListener { cancelPendingRequest() }
                    .create()
                    .show()
            }
        }
    }

    private fun cancelPendingRequest() {
        val pending = pending ?: return
        webView.evaluateOneTimeCallback(pending.onCancel)
        this.pending = null
    }

    private fun failPendingRequest(error: String) {
        val pending = pending ?: return
        webView.evaluateOneTimeCallback(pending.onError, error)
        this.pending = null
    }

    private fun succeedPendingRequest(raw: RawJson) {
        val pending = pending ?: return
        webView.evaluateOneTimeCallback(pending.onSuccess, raw)
        this.pending = null
    }

    private fun launchAction(action: Action) {
        when (action) {
            // The camera path begins with a permission request through the picker, while the
            // gallery opens directly.
            Action.CAMERA -> picker.requestCameraPermissions()
            Action.GALLERY -> picker.pickImage()
        }
    }

    private fun handleImageResult(uri: Uri) {
        // The request is read before launching so the coroutine keeps its upload URL.
        val pending = pending ?: return
        scope.launch {
            try {
                val file = createTempFile()
                UriUtils.copyTo(uri, context, file)
                succeedPendingRequest(RawJson(api.sendImage(pending.uploadUrl, file)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                failPendingRequest(
                    when (e) {
                        is ApiException -> "error_server_${e.code}"
                        is NetworkException -> "error_network"
                        is IOException -> "error_fs"
                        else -> "error_external"
                    }
                )
            }
        }
    }
}
