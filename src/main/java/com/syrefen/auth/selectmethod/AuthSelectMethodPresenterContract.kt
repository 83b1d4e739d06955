/*
 * Lists the calls the sign-in method screen makes on its presenter: Continue, error-dialog and
 * bind, added to the inherited registration and social callbacks.
 */
package com.syrefen.auth.selectmethod

import com.syrefen.auth.base.RegPresenterApi
import com.syrefen.auth.selectmethod.social.SocialAuthService.Listener
import com.syrefen.auth.service.AuthError.Type

interface AuthSelectMethodPresenterContract : RegPresenterApi, Listener {

    fun onContinueClicked()
    fun onErrorClicked(error: Type)

    fun bind(view: AuthSelectMethodScreen)
}
