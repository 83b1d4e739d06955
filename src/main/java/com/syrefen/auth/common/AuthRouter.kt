/*
 * Implements registration routing on the Flow navigation library. openFlow hands the context to an
 * injected launcher, openRoot jumps to an auth root key in the current history, and goBack
 * replaces the history with the cancel route from AuthInfo, animated backward.
 */
package com.syrefen.auth.common

import android.content.Context
import com.syrefen.ContextLauncher
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.base.RegRouter
import com.syrefen.auth.root.AuthRootKey
import flow.Direction
import flow.Flow
import flow.history
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class AuthRouter protected constructor(
  private val context: Context,
  protected val info: AuthInfo,
) : RegRouter, KoinComponent {
  
  private val navigator: ContextLauncher by inject()
  
  /**
   * Resolved once, at construction, from the given context.
   */
  protected val flow = Flow.get(context)
  
  override fun openFlow() {
    navigator.launch(context)
  }
  
  override fun openRoot() {
    // Navigates to the first AuthRootKey found; if none is present the call does nothing.
    flow
      .history
      .firstOrNull { it is AuthRootKey }
      ?.let(flow::set)
  }
  
  override fun goBack() {
    // Replaces the whole stack with the cancel route rather than popping a single entry.
    flow.setHistory(history { pushAll(info.cancelRoute) }, Direction.BACKWARD)
  }
}
