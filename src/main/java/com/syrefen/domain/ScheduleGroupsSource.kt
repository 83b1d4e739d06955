/*
 * Implements ScheduleGroupsCounter with the selectLocationId query, which takes the group list
 * first, then the event id and locale.
 */
package com.syrefen.domain

import com.syrefen.db.ScheduleQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class ScheduleGroupsSource(private val schedule: ScheduleQueries) :
    ScheduleGroupsCounter {

    override fun countSchedules(eventId: Long, locale: String, groups: List<Long>): Flow<Long> {
        // The query's single result is read on the IO dispatcher after each table change, and only
        // changed values pass on.
        return schedule.selectLocationId(groups, eventId, locale)
            .asFlow()
            .mapToOne(Dispatchers.IO)
            .distinctUntilChanged()
    }
}
