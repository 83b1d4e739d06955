/*
 * Shows the login screen; Behaviour receives event-login and login-required callbacks.
 */
package com.syrefen.auth.service

interface AuthNavigator {

    interface Behaviour {
        suspend fun onEventLogin(eventId: Long)
        suspend fun onLoginRequired()
    }

    suspend fun showLogin()
}
