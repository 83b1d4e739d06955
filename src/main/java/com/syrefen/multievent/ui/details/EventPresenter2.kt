package com.syrefen.multievent.ui.details

/**
 * Calls are expected in attachView, then the dialog's choices, then detachView.
 */
internal interface EventPresenter2 {

    fun attachView(view: EventView)

    fun detachView()

    fun onGetNotifiedClicked()

    fun onNotInterestedClicked()

    fun onButtonClick(button: EventButton)

}
