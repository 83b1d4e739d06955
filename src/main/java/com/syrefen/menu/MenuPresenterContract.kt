package com.syrefen.menu

import menuitems.MenuItem

/**
 * The presenter is bound through attach and released through detach.
 */
interface MenuPresenterContract {
  fun attach(view: MenuDisplay)
  fun onViewAppeared()
  fun onItemClicked(item: MenuItem)
  fun onCloseClicked()
  fun detach()
}
