/*
 * Starts sign-in from a menu. Each entry point asks the injected AuthNavigator for a key built
 * from an AuthInfo. On the main thread, it then replaces the whole Flow history with a
 * routeProvider key with that auth key on top.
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
import flow.history
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

//todo DI
class AuthBehaviourMenu(
  private val context: Context,
  private val sessionId: Long,
  private val successRoute: Parcelable
) : com.syrefen.auth.service.AuthNavigator.Behaviour, KoinComponent {

  private val routeProvider: NavigationGuard by inject()
  private val authFlow: AuthNavigator by inject()

  private fun buildAuthInfo(): AuthInfo {

    // If routeProvider cannot handle successRoute, one of its keys is placed first, so success
    // yields [providerKey, successRoute] instead of just [successRoute].
    val successRoutes: List<Parcelable> = mutableListOf<Parcelable>().apply {
      if (!routeProvider.canHandle(successRoute)) {
        add(routeProvider.createKey())
      }
      add(successRoute)
    }

    val cancelRoutes: List<Parcelable> = listOf(
      routeProvider.createKey()
    )

    return AuthInfo(
        sessionId,
        AuthInfo.Mode.INITIAL,
        AuthInfo.Context.MENU,
        AuthSource.PROFILE,
        successRoutes,
        cancelRoutes
    )
  }

  override suspend fun onEventLogin(eventId: Long) {
    authFlow.createAuthKey(eventId, buildAuthInfo()).traverse()
  }

  override suspend fun onLoginRequired() {
    authFlow.createLoginKey(buildAuthInfo()).traverse()
  }

  /**
   * Flow is only touched on the main dispatcher. REPLACE drops the current history, so going back
   * from the auth screen lands on the routeProvider key pushed beneath it.
   */
  private suspend fun Parcelable.traverse() {
    withContext(Dispatchers.Main) {
      Flow.get(context).setHistory(
          history { push(routeProvider.createKey()); push(this@traverse) },
          Direction.REPLACE
      )
    }
  }

}
