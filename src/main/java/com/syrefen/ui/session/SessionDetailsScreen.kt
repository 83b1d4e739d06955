/*
 * Screen the presenter drives: it renders content and sets the favourite toggle.
 */
package com.syrefen.ui.session

interface SessionDetailsScreen {

  fun showContent(content: SessionDetailsContent)
  fun setFavoriteButtonChecked(isChecked: Boolean)
}
