/*
 * Suspending source that picks the splash action and records registration acknowledgement.
 */
package com.allenex.syrefen.ui.splash

interface SplashModel2 {

    suspend fun fetchAction(): Splash.Action

    suspend fun acknowledgeRegistration()

}
