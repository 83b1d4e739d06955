/*
 * Adds one navigation step, to method selection, on top of RegRouter.
 */
package com.syrefen.auth.enterpin

import com.syrefen.auth.base.RegRouter

interface AuthEnterPinRouter: RegRouter {
    fun goToSelectMethod()
}
