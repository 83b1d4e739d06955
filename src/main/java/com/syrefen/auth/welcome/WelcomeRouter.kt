/*
 * Exits from the welcome screen: onward to the next step, or closed.
 */
package com.syrefen.auth.welcome

interface WelcomeRouter {

    fun navigateNext()

    fun close()
}
