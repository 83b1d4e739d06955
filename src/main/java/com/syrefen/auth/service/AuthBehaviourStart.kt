/*
 * Starts sign-in with source EVENT_OPEN. AuthInfo points both success and cancel to a
 * routeProvider key, and the auth key then becomes the only entry in the Flow history, switched on
 * the main thread.
 */
package com.syrefen.auth.service

import android.content.Context
import android.os.Parcelable
import com.syrefen.AuthNavigator
import com.syrefen.NavigationGuard
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.AuthSource
import flow.Direction
import flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

//todo DI
class AuthBehaviourStart(
  private val context: Context,
  private val sessionId: Long
) : com.syrefen.auth.service.AuthNavigator.Behaviour, KoinComponent {

  private val routeProvider: NavigationGuard by inject()
  private val authFlow: AuthNavigator by inject()

  /**
   * Unlike the menu behaviour, no canHandle check is made here, so success and cancel each hold
   * exactly one routeProvider key.
   */
  private fun buildAuthInfo(): AuthInfo = AuthInfo(
    sessionId,
    AuthInfo.Mode.INITIAL,
    AuthInfo.Context.DEFAULT,
    AuthSource.EVENT_OPEN,
    listOf(routeProvider.createKey()),
    listOf(routeProvider.createKey())
  )

  override suspend fun onEventLogin(eventId: Long) {
    authFlow.createAuthKey(eventId, buildAuthInfo()).traverse()
  }

  override suspend fun onLoginRequired() {
    authFlow.createLoginKey(buildAuthInfo()).traverse()
  }

  /**
   * replaceHistory discards every existing entry, leaving the auth key alone in the history, with
   * a FORWARD transition.
   */
  private suspend fun Parcelable.traverse() {
    withContext(Dispatchers.Main) {
      Flow.get(context).replaceHistory(this@traverse, Direction.FORWARD)
    }
  }

}
