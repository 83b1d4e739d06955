/*
 * Receives the view's button clicks and its attach and detach events.
 */
package com.syrefen.profile.ui.hide

internal interface HidePresenter {

    fun onBackClicked()

    fun onHideClicked()

    fun attachView(view: HideView)

    fun detachView()

}
