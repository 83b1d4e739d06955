/*
 * Lists what the presenter asks of the image viewer screen: loading and error states, messages,
 * the image URL and the save and share buttons, plus two suspending points around saving.
 */
package com.syrefen.imageviewer

import com.syrefen.flow.ScreenNamed

internal interface ImageViewerView : ScreenNamed {

    fun showMessage(message: CharSequence)

    fun hideLoading()

    fun hideSaveProgress()

    fun hideErrorView()

    fun showError(message: CharSequence)

    suspend fun awaitSaveEnd(): Unit

    suspend fun awaitSaveStart(): Unit

    fun setImageUrl(url: String)

    fun setSaveButtonEnabled(enabled: Boolean)

    fun setSaveButtonVisible(visible: Boolean)

    fun setShareButtonEnabled(enabled: Boolean)

    fun cancelLoading()

    fun showLoading()

}
