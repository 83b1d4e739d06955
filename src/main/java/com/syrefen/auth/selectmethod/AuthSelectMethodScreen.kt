/*
 * View contract of the sign-in method screen: the presenter drives progress, errors and the
 * continue button, and reads typed names from name().
 */
package com.syrefen.auth.selectmethod

import com.syrefen.auth.service.AuthError
import kotlinx.coroutines.flow.Flow

interface AuthSelectMethodScreen {

    fun showError(error: AuthError)
    fun showUserNotFound()
    fun hideProgress()
    fun showProgress()

    /**
     * Emits the raw entered text. The presenter trims each value and stores the latest one.
     */
    fun name(): Flow<CharSequence>
    fun setContinueEnabled(isEnabled: Boolean)
}
