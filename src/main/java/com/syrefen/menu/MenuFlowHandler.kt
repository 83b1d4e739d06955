/*
 * Guards navigation into the menu using the Flow history. When the history holds exactly two
 * entries and the one beneath the top is a MenuKey, canOpen itself navigates. It replaces the
 * whole history with a single new MenuKey whose state is the previous top entry.
 */
package com.syrefen.menu

import android.content.Context
import android.os.Parcelable
import com.syrefen.NavigationGuard
import flow.Direction
import flow.Flow
import flow.History

class MenuFlowHandler : NavigationGuard {

  override fun open(context: Context) {
    val flow = Flow.get(context)
    // The current top of the history is kept as the menu's state
    val state = flow.history.top<Any>() as Parcelable
    val menuKey = MenuKey()
    menuKey.setState(state)
    flow.setHistory(History.single(menuKey), Direction.REPLACE)
  }

  override fun canOpen(context: Context): Boolean {
    val flow = Flow.get(context)
    val history = flow.history

    // peek(1) is the entry just beneath the top. For any other history shape this returns false
    // without navigating.
    if (history.size() != 2 || history.peek<Any>(1) !is MenuKey) {
      return false
    }

    open(context)

    return true
  }

  override fun createKey(): MenuKey = MenuKey()

  override fun canHandle(route: Parcelable) = route is MenuKey
}
