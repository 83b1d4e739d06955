/*
 * Declares a stream of counts for an event, locale and list of group ids.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface ScheduleGroupsCounter {
    fun countSchedules(eventId: Long, locale: String, groups: List<Long>): Flow<Long>
}
