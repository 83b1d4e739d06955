/*
 * Presenter contract that ReactView calls for lifecycle, retry and permission-result restarts.
 */
package com.syrefen.react

interface ReactViewPresenter {

    val screenName: String

    fun onStart()

    fun reload()

    fun attachView(view: ReactScreen)

    fun detachView()
}
