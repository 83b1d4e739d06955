/*
 * Loads the toolbar state on an IO scope when a view attaches and pushes each field to the view;
 * detach cancels the scope, which drops any load still running.
 */
package com.syrefen.auth.common

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AuthToolbarPresenter(
  private val model: ToolbarStateProvider,
) : ToolbarPresenter {
  
  private val scope = CoroutineScopes.createIoScope()
  
  override fun attach(view: ToolbarView) {
    scope.launch {
      // Suspends until the model finishes, so nothing is set on the view before then.
      val state = model.getToolbarState()
      view.setNavigationButton(state.navigationIcon)
      view.setToolbarMenu(state.actionsMenu)
      view.setToolbarColor(state.toolbarColor)
      view.setToolbarVisible(state.isToolbarVisible)
      view.setToolbarNavigationVisible(state.hasNavigation)
    }
  }
  
  override fun detach() {
    scope.coroutineContext.cancel()
  }
}
