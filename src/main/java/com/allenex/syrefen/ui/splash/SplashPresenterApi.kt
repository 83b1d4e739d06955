/*
 * Presenter contract that the view calls on window attach and detach.
 */
package com.allenex.syrefen.ui.splash

interface SplashPresenterApi {
    fun bind(view: SplashView)
    fun unbind()
}
