/*
 * Presenter calls for the PIN screen: view attach/detach, registration, resend.
 */
package com.syrefen.auth.enterpin

import com.syrefen.auth.base.RegPresenterApi

interface EnterPinPresenterContract : RegPresenterApi {
    fun attachView(view: AuthEnterPinView)
    fun detachView()
    fun onRegisterClick()
    fun resendPin()
}
