/*
 * Picks the auth navigation behaviour to use for a given AuthSource.
 */
package com.syrefen.ui.session

import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthNavigator

interface AuthBehaviourProvider {
  fun createBehaviour(authSource: AuthSource): AuthNavigator.Behaviour
}
