package com.syrefen.profile.ui.info

/**
 * Calls the view makes into its presenter from clicks and lifecycle events.
 */
interface PresenterApi {

    fun attachView(view: PersonalInfoView)

    fun onBackClicked()

    fun onContinueClicked()

    fun onViewAppeared()

    fun detachView()
}
