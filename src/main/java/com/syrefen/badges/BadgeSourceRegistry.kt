/*
 * DefaultBadgeService pairs the returned sources with the components by position, so their order
 * matters.
 */
package com.syrefen.badges

import com.syrefen.api.content.entities.EventComponent

/** Gives the badge sources of an event's components. */
interface BadgeSourceRegistry {
    fun getSources(eventId: Long, components: List<EventComponent>): List<BadgeSource>
}
