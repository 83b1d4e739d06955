package com.syrefen.ui.session

/**
 * attachView and detachView pair around a visible view; unbind ends the presenter's work.
 */
interface SessionDetailsPresenterContract {
  fun attachView(view: SessionDetailsScreen)
  fun detachView()
  fun unbind()

  fun selectTab(tab: SessionDetailsTab)
  fun onFavoriteChanged(isFavorite: Boolean)
}
