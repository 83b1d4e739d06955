/*
 * Base for named modules whose dispose and view-lifecycle hooks do nothing by default.
 */
package com.syrefen.web.js

import com.syrefen.flow.ViewLifecycle

interface JsModule : ViewLifecycle {

  val name: String

  fun dispose() {
  }

  override fun onViewAppeared() {
  }

  override fun onViewDisappeared() {
  }
}
