/*
 * Receives view lifecycle, window focus and back-button events from a ZoomView host.
 */
package com.syrefen.zoom

interface ZoomPresenter2 {
    fun onWindowFocusGained()
    fun attachView(view: ZoomView)
    fun detachView()
    fun onBackClicked()
    fun onViewAppeared()
    fun onViewWillDisappear()
}
