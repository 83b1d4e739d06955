/*
 * Presenter for the session screen: bind and unbind attach the screen, and the other methods
 * receive its tab, favourite and calendar actions.
 */
package com.syrefen.ui.session

interface SessionDetailsPresenterContract {
  fun bind(view: SessionDetailsScreen)
  fun onAddToCalendarClicked()
  fun unbind()

  fun onTabSelected(tab: SessionDetailsTab)
  fun onFavoriteButtonChecked(checked: Boolean)
}
