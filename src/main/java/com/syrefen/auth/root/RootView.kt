/*
 * Lists the setters AuthRootPresenter calls on the screen; RootLayout implements them, and
 * showTitles accepts null for either string.
 */
package com.syrefen.auth.root

import androidx.annotation.StringRes

interface RootView {

    fun showTitles(title: String?, text: String?)

    fun showDefaultTitles()

    fun setLoginButtonTitle(@StringRes title: Int)

    fun setRegisterButtonVisible(visible: Boolean)

}
