package com.syrefen.data

import schedule.ScheduleItem
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface SessionDataSource {

    fun countSessions(eventId: Long, locale: String): Flow<Long>

    /**
     * Date(0L) as the default day is the epoch; the interface only sets the default, and how
     * implementations read it is not shown here.
     */
    fun sessions(
        eventId: Long, locale: String, timeZoneId: String, tagIds: List<Long>, day: Date = Date(0L)
    ): Flow<List<ScheduleItem.ScheduleSession>>

    fun sessionsOfTag(
        eventId: Long, locale: String, timeZoneId: String, tagIds: List<Long>, tagId: Long, day: Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

    fun filteredSessions(
        eventId: Long, locale: String, timeZoneId: String, tagIds: List<Long>, locationIds: List<Long>,
        day: Date = Date(0L)
    ): Flow<List<ScheduleItem.ScheduleSession>>

    fun sessionsOnDay(
        eventId: Long, locale: String, timeZoneId: String, tagIds: List<Long>, day: Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

    fun sessionsInLocation(
        eventId: Long, locale: String, timeZoneId: String, tagIds: List<Long>, locationId: Long, day: Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

    /**
     * Every filter argument is required here; none has a default, unlike sessions and
     * filteredSessions.
     */
    fun searchSessions(
        eventId:     Long,
        locale:      String,
        timeZoneId:  String,
        query:       String,
        tagIds:      List<Long>,
        locationIds: List<Long>,
        roomIds:     List<Long>,
        day:         Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

}
