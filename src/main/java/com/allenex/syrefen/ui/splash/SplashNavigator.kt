/*
 * Destinations the splash presenter can navigate to once it has an action.
 */
package com.allenex.syrefen.ui.splash

interface SplashNavigator {

    fun openMenu()

    fun openEvents()

    fun openPolicy()

}
