/*
 * Display operations the presenter drives while it loads and shows an app.
 */
package com.syrefen.react

interface ReactScreen {

    fun requestOverlayPermission()

    fun showReactApp(reactApp: ReactApp)

    fun hideLoading()

    fun showLoading()

    fun hideToolbar()

    fun showToolbar()
}
