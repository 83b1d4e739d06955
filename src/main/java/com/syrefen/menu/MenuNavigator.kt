package com.syrefen.menu

import com.syrefen.api.content.entities.EventComponent

/**
 * Navigation targets the menu can open, each scoped to an event id.
 */
interface MenuNavigator {
  fun navigateBack()
  fun openLink(eventId: Long, url: String)
  fun openEvent(id: Long)
  fun openComponent(eventId: Long, component: EventComponent)
  fun openMap(eventId: Long)
}
