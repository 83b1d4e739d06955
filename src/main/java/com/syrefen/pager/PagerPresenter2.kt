package com.syrefen.pager

/**
 * Presenter for a PagerView2, bound through bind and released through unbind.
 */
interface PagerPresenter2 {

    fun bind(view: PagerView2)

    fun onNavigationClick()

    fun unbind()
}
