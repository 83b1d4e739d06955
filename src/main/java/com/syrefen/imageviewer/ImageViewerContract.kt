/*
 * Declares the calls a screen makes into its image viewer presenter: lifecycle, retry, errors,
 * storage permission and sharing.
 */
package com.syrefen.imageviewer

internal interface ImageViewerContract {
    fun onRetry()
    fun onPause()
    fun onError(throwable: Throwable)

    fun onStoragePermissionGranted()
    fun onStoragePermissionDenied()

    fun onDestroy()
    fun updateSaveButton()

    fun attachView(view: ImageViewerView)
    fun onShareButtonClicked()
}
