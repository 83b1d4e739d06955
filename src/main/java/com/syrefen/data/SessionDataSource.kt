package com.syrefen.data

import app.schedule.ScheduleItem
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface SessionDataSource {

    fun countSessions(eventId: Long, locale: String): Flow<Long>

    /**
     * The sessions this device marked as favourite.
     */
    fun favoriteSessions(
        eventId: Long, locale: String, deviceId: String, groups: List<Long>, since: Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

    fun sessionsForTag(
        eventId: Long, locale: String, deviceId: String, groups: List<Long>, tagId: Long, since: Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

    /**
     * Date(0L) as the default start is the epoch, so every session is listed.
     */
    fun sessions(
        eventId: Long, locale: String, deviceId: String, groups: List<Long>, since: Date = Date(0L)
    ): Flow<List<ScheduleItem.ScheduleSession>>

    /**
     * Sessions with one of the tags, and those of styles that tags don't filter.
     */
    fun filteredSessions(
        eventId: Long, locale: String, deviceId: String, groups: List<Long>, tagsIds: List<Long>,
        since: Date = Date(0L)
    ): Flow<List<ScheduleItem.ScheduleSession>>

    fun sessionsForLocation(
        eventId: Long, locale: String, deviceId: String, groups: List<Long>, locationId: Long, since: Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

    /**
     * Every filter argument is required here; none has a default, unlike sessions and
     * filteredSessions.
     */
    fun search(
        eventId:     Long,
        locale:      String,
        deviceId:    String,
        query:       String,
        groups:      List<Long>,
        locationIds: List<Long>,
        speakerIds:  List<Long>,
        since:       Date
    ): Flow<List<ScheduleItem.ScheduleSession>>

}
