/*
 * Names the two screens the root can open; RootRouterImpl in AuthRootKey implements both.
 */
package com.syrefen.auth.root

import com.syrefen.auth.base.RegRouter

internal interface RootRouterContract : RegRouter {

    fun openPinScreen()

    fun openMethodSelection()

}
