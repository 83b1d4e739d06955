package com.syrefen.auth.selectmethod

import com.syrefen.auth.base.RegPresenterApi
import com.syrefen.auth.selectmethod.social.SocialAuthService.AuthListener
import com.syrefen.auth.service.AuthError.Type

/**
 * Also receives social auth callbacks: onSuccess, onError and onCancel.
 */
interface AuthSelectMethodPresenterContract : RegPresenterApi, AuthListener {

    fun onContinueClicked()
    fun onErrorClicked(error: Type)

    fun bind(view: AuthSelectMethodView)
}
