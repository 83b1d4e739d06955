package com.syrefen.auth.common

import android.content.Context
import com.syrefen.ContextLauncher
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.base.RegRouter
import com.syrefen.auth.root.RootKey
import flow.Direction
import flow.Flow
import flow.b_2
import flow.d
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class AuthRouter protected constructor(
  private val context: Context,
  protected val info: AuthInfo,
) : RegRouter, KoinComponent {
  
  private val navigator: ContextLauncher by inject()
  
  protected val flow = b_2.a(context)
  
  override fun openFlow() {
    navigator.launch(context)
  }
  
  override fun openRoot() {
    // Navigates to the first RootKey found; if none is present the call does nothing.
    flow
      .g()
      .e()
      .firstOrNull { it is RootKey }
      ?.let(flow::o)
  }
  
  override fun goBack() {
    // Returns along the route stored in AuthInfo as the cancel target, animated as a backward
    // move.
    flow.r(info.cancelRoute.d, Direction.BACKWARD)
  }
}
