/*
 * Interface with three operations: show, hide and close.
 */
package com.syrefen.web.js

interface JsController {

  fun show()

  fun hide()

  fun close()
}
