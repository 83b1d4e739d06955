/*
 * Commands a presenter sends to its view, which WebView implements: toolbar buttons, title,
 * progress, errors, page loading, timers and keyboard.
 */
package com.syrefen.web

import android.net.Uri

interface WebContract {
    fun setTitle(title: String?)
    fun showMenuButton()
    fun showBackButton()
    fun showCloseButton()
    fun loadUri(uri: Uri)
    fun bindProgress()
    fun setProgress2(progress: Float)
    fun hideProgress()
    fun showError()
    fun resumeTimers()
    fun pauseTimers()
    fun hideKeyboard()
}
