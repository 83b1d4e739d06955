/*
 * Starts sign-in as a modal step over the current screen. AuthInfo snapshots the existing Flow
 * history, and the auth key is then set on top of that history on the main thread.
 */
package com.syrefen.auth.service

import android.content.Context
import android.os.Parcelable
import com.syrefen.AuthNavigator
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.AuthSource
import flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

//todo DI
class AuthBehaviourModal(
  private val context: Context,
  private val sessionId: Long,
  private val source: AuthSource
) : com.syrefen.auth.service.AuthNavigator.Behaviour, KoinComponent {

  private val authFlow: AuthNavigator by inject()

  /**
   * Success and cancel routes are built identically from the current history via reverseIterator.
   * The history is read when buildAuthInfo runs, before traverse changes it.
   */
  private fun buildAuthInfo(): AuthInfo = with(Flow.get(context).history) {
    AuthInfo(
        sessionId,
        AuthInfo.Mode.INITIAL,
        AuthInfo.Context.DEFAULT,
        source,
        reverseIterator<Parcelable>().asSequence().toList(),
        reverseIterator<Parcelable>().asSequence().toList()
    )
  }

  override suspend fun onEventLogin(eventId: Long) {
    authFlow.createAuthKey(eventId, buildAuthInfo()).traverse()
  }

  override suspend fun onLoginRequired() {
    authFlow.createLoginKey(buildAuthInfo()).traverse()
  }

  private suspend fun Parcelable.traverse() {
    withContext(Dispatchers.Main) {
      Flow.get(context).set(this@traverse)
    }
  }

}
