/*
 * What the presenter needs from the screen: an alert that calls back once acknowledged.
 */
package com.allenex.syrefen.ui.splash

interface SplashView {

    fun showSecurityAlert(completion: () -> Unit)

}
