/*
 * Actions the welcome view reports to its presenter.
 */
package com.syrefen.auth.welcome

internal interface WelcomePresenterApi {

    fun attachView(view: WelcomeViewApi)

    fun detachView()

    fun onNextClicked()

    fun onCloseClicked()

    fun onWelcomeShown()
}
