/*
 * Builds an AuthNavigator bound to the caller's Behaviour for login callbacks.
 */
package com.syrefen.auth.service

interface AuthService {

    fun createNavigator(behaviour: AuthNavigator.Behaviour): AuthNavigator
}
