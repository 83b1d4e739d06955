/*
 * Lifecycle contract for a profile card presenter that drives a ProfileCardView2.
 */
package com.syrefen.profile.ui.card

interface ProfileCardPresenter2 {
    fun start()
    fun attachView(view: ProfileCardView2)
    fun detachView()
    fun destroy()
}
