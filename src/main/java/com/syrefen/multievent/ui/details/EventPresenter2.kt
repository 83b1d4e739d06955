package com.syrefen.multievent.ui.details

/**
 * Calls are expected in attachView, onResume, onPause, detachView order.
 */
internal interface EventPresenter2 {

    fun attachView(view: EventView)

    fun detachView()

    fun onResume()

    fun onPause()

    fun onButtonClick(button: EventButton)

}
