/*
 * Base presenter that turns registration choices into analytics events, session clearing and
 * routing. Only the premoderation confirmation uses the IO scope, because it has to query the
 * model before choosing where to go.
 */
package com.syrefen.auth.base

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class RegPresenter(
  private val model: RegModel2,
  private val router: RegRouter,
) : RegPresenterApi {
  
  private val scope = CoroutineScopes.createIoScope()
  
  override fun destroy() {
    // Cancels the scope's job, so coroutines launched on this scope afterwards are cancelled
    // straight away.
    scope.coroutineContext.cancel()
  }
  
  override fun onBackPressed(): Boolean = false
  
  override fun onConfirmPremoderation() {
    scope.launch {
      model.analytics.authNotNowTapped()
      model.clearSession()
      if (model.isPremoderated()) {
        router.openRoot()
      } else {
        router.goBack()
      }
    }
  }
  
  override fun onSkip() {
    // Unlike onConfirmPremoderation, skipping goes back without asking the model about
    // premoderation.
    model.analytics.authNotNowTapped()
    model.clearSession()
    router.goBack()
  }
  
  override fun onContinue() {
    model.analytics.authNotNowTapped()
    router.openFlow()
  }
}
