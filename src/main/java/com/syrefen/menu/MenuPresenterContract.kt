/*
 * Declares the calls a menu view makes on its presenter between attach and detach.
 */
package com.syrefen.menu

import app.menu.MenuItem2

interface MenuPresenterContract {
  fun attach(view: MenuDisplay)
  fun onViewAppeared()
  fun onItemClicked(item: MenuItem2)
  fun onCloseClicked()
  fun detach()
}
