/*
 * Declares the destinations the menu can open; every one except going back is scoped to an event
 * id.
 */
package com.syrefen.menu

import com.syrefen.api.content.entities.EventComponent

interface MenuNavigator {
  fun navigateBack()
  fun openTagsSelection(eventId: Long, componentId: String)
  fun openSettings(eventId: Long)
  fun openComponent(eventId: Long, component: EventComponent)
  fun openAttendeeInfo(eventId: Long)
}
