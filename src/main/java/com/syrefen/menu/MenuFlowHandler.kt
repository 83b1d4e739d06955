package com.syrefen.menu

import android.content.Context
import android.os.Parcelable
import com.syrefen.NavigationGuard
import flow.Direction
import flow.c

class MenuFlowHandler : NavigationGuard {

  override fun open(context: Context) {
    val flow = flow.b_2.a(context)
    // The current top of the history is kept as the menu's state
    val state = flow.g().h() as Parcelable
    val menuKey = MenuKey()
    menuKey.setState(state)
    // REPLACE swaps the history for the menu key, so the previous top is reachable only as its
    // parent.
    flow.r(c(menuKey), Direction.REPLACE)
  }

  override fun canOpen(context: Context): Boolean {
    val flow = flow.b_2.a(context)
    val history = flow.g()

    // The menu opens only when the history holds exactly two entries and the one at index 1 is a
    // MenuKey.
    if (history.g() != 2 || history.f(1) !is MenuKey) {
      return false
    }

    open(context)

    return true
  }

  override fun createKey(): MenuKey = MenuKey()

  override fun canHandle(route: Parcelable) = route is MenuKey
}
