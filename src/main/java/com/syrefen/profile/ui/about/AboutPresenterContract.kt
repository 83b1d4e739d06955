/*
 * Presenter side of the About screen, covering the view lifecycle and support clicks.
 */
package com.syrefen.profile.ui.about

internal interface AboutPresenterContract {

    fun onSupportClicked()

    fun attachView(view: AboutView)

    fun detachView()
}
