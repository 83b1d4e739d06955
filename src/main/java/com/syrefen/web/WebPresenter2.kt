/*
 * Presenter side of the web screen: paired attach and detach, plus appearance, reload and toolbar
 * actions.
 */
package com.syrefen.web

interface WebPresenter2 {
    fun attachView(view: WebContract)
    fun detachView()
    fun onViewAppeared()
    fun reload()
    fun onOpenRegistration()
    fun onMenuPressed()
    fun onClosePressed()
}
