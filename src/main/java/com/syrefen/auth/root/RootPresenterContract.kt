/*
 * Lists the calls RootLayout makes on its presenter, with bind run on each attach.
 */
package com.syrefen.auth.root

import com.syrefen.auth.base.RegPresenterApi

interface RootPresenterContract : RegPresenterApi {

    fun onSignUpClicked()

    fun onLoginClicked()

    fun bind(view: RootView)

}
