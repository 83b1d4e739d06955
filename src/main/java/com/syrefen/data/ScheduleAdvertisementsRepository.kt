/*
 * Declares how schedule advertisements are read as flows, each scoped by event, locale, groups and
 * a since date, for all ads, a text search, or a single location.
 */
package com.syrefen.data

import app.schedule.ScheduleItem
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface ScheduleAdvertisementsRepository {
    fun search(
        eventId: Long,
        locale: String,
        query: String,
        groups: List<Long>,
        locationIds: List<Long>,
        since: Date
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>>

    /**
     * When omitted, since defaults to Date(0L), the Unix epoch.
     */
    fun advertisements(
        eventId: Long,
        locale: String,
        groups: List<Long>,
        since: Date = Date(0L)
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>>

    fun advertisementsForLocation(
        eventId: Long,
        locale: String,
        groups: List<Long>,
        locationId: Long,
        since: Date
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>>
}
