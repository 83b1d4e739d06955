/*
 * Navigation exits from the quickstart screen, beyond the base registration router.
 */
package com.syrefen.auth.quckstart

import com.syrefen.auth.base.RegRouter

internal interface QuickstartRouter : RegRouter {

  fun goBack2()

  fun openRegistration()

  fun showLoginScreen()
}
