package com.syrefen.pager

/**
 * Presenter for a PagerView2, bound through attachView and driven by start and stop.
 */
interface PagerPresenter2 {

    fun attachView(view: PagerView2)

    fun start()

    fun stop()
}
