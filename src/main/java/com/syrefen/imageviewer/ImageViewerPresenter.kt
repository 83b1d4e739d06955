/*
 * Drives an image viewer screen: it loads the image through the model and hands the URL to the
 * view, or shows an error; it saves the image once storage permission is granted; and it prepares
 * and shares a file. Load, save and share all run as coroutines in one IO scope owned by the
 * presenter, and onDestroy cancels that scope. attachView must be called first, because every view
 * call goes through the nullable view field, and it starts a load only while none has succeeded.
 * Failures are logged and turned into string-resource messages, and an
 * UnsupportedOperationException gets its own text.
 */
package com.syrefen.imageviewer

import android.content.Context
import com.syrefen.api.exception.NetworkException
import com.syrefen.api.getErrorMessage
import com.syrefen.createIoScope
import app.contextutil.shareFile
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.Logger2

internal class ImageViewerPresenter(
        private val context: Context,
        private val model: ImageViewerModel2
) : ImageViewerContract {

    private val scope = createIoScope()
    /**
     * Holds the current load, so a retry can cancel the previous one and only the latest load sets
     * the image.
     */
    private var job: Job? = null
    private var view: ImageViewerView? = null
    /**
     * Set only after loadImage returns, so reattaching a view after a success skips the reload,
     * while a failed or unfinished load is retried.
     */
    private var loaded = false

    override fun onRetry() {
        view?.run {
            showLoading()
            hideErrorView()
            scope.launch {
                // Cancelling inside the new coroutine means two quick retries leave only one load
                // running.
                job?.cancel()
                job = launch {
                    try {
                        model.loadImage()
                        loaded = true
                        setImageUrl(model.imageUrl)
                    } catch (e: CancellationException) {
                        // Rethrown so that cancellation from a retry or from onDestroy ends the
                        // coroutine quietly instead of reaching onError.
                        throw e
                    } catch (e: UnknownHostException) {
                        // A failed host lookup reaches onError wrapped as a NetworkException.
                        onError(NetworkException(e))
                    } catch (e: Throwable) {
                        onError(e)
                    }
                }
            }
        }
    }

    override fun onPause() {
        view?.cancelLoading()
    }

    override fun onError(throwable: Throwable) {
        Logger2.info("ImageViewer", "Unable to load photo", throwable)
        view?.run {
            hideLoading()
            showError(throwable.getErrorMessage(context))
        }
    }

    override fun onStoragePermissionGranted() {
        view?.run {
            scope.launch {
                try {
                    // The button stays disabled until the model's save returns, and awaitSaveEnd
                    // runs only after the save has succeeded.
                    setSaveButtonEnabled(false)
                    awaitSaveStart()
                    model.saveImage()
                    setSaveButtonEnabled(true)
                    awaitSaveEnd()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Logger2.info("ImageViewer", "Unable to save photo", e)
                    // On failure, awaitSaveEnd was never reached, so the button and the save
                    // progress are restored here.
                    setSaveButtonEnabled(true)
                    hideSaveProgress()
                    val resId = when (e) {
                        is UnsupportedOperationException -> R.string.image_viewer_error_unsupported
                        else -> R.string.image_viewer_error_unknown
                    }
                    showMessage(context.getString(resId))
                }
            }
        }
    }

    override fun onStoragePermissionDenied() {
        view?.run {
            showMessage(context.getString(R.string.image_viewer_error_permission_denied))
        }
    }

    override fun onDestroy() {
        job?.cancel()
        // Cancels every coroutine in the scope, including any save or share that is still running.
        scope.coroutineContext.cancel()
    }

    override fun updateSaveButton() {
        view?.run {
            showLoading()
            hideLoading()
            setSaveButtonVisible(model.isSaveAvailable)
        }
    }

    override fun attachView(view: ImageViewerView) {
        this.view = view
        // The first attach starts the load, and so does any later attach while loaded is still
        // false.
        if (!loaded) onRetry()
    }

    override fun onShareButtonClicked() {
        scope.launch {
            try {
                view?.setShareButtonEnabled(false)
                val imageData = model.prepareShare()
                // A null result shows a generic share error, and a false result from shareFile
                // shows an unsupported-file message.
                if (imageData != null) {
                    if (!context.shareFile(imageData.file, model.mimeType, imageData.mimeType)) {
                        view?.showMessage(context.getString(R.string.common_unsupported_file))
                    }
                } else {
                    view?.showMessage(context.getString(R.string.image_viewer_share_error_unknown))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.info("ImageViewer", "Unable to share photo", e)
                val resId = when (e) {
                    is UnsupportedOperationException -> R.string.image_viewer_error_unsupported
                    else -> R.string.image_viewer_share_error_unknown
                }
                view?.showMessage(context.getString(resId))
            } finally {
                // The share button is re-enabled after a short pause on every path
                delay(700)
                view?.setShareButtonEnabled(true)
            }
        }
    }

}
