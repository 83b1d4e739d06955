/*
 * Builds live lists of schedule advertisements for one event by joining two SQLDelight queries: a
 * location query, grouped by session id, and one of three advertisement queries. Each public
 * method starts from locationsFlow and uses flatMapLatest to restart its advertisement query
 * whenever the grouped locations change, so every row is mapped with the newest locations for its
 * session. Both queries are read on Dispatchers.IO. The two injected query objects are the only
 * state, so the methods can be called in any order.
 */
package com.syrefen.data

import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.db.AdvertisementOnTapAction
import com.syrefen.db.ScheduleLocation
import com.syrefen.db.ScheduleQueries
import com.syrefen.db.TagQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import app.schedule.ScheduleItem
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

class DefaultScheduleAdvertisementsRepository(
    private val schedule: ScheduleQueries,
    private val advertisementLocations: TagQueries
) : ScheduleAdvertisementsRepository {

    /**
     * Row mapper for the location query; the third column's value is stored in
     * ScheduleLocation.position.
     */
    private val locationMapper = { serverId: Long, name: String, eventId: Long, sessionId: Long ->
        ScheduleLocation(serverId = serverId, name = name, position = eventId, sessionId = sessionId)
    }

    /**
     * Returns a row mapper that captures one snapshot of the grouped locations; a session missing
     * from the map gets an empty list, so sessionId 7 with no entry yields locations = [].
     */
    private fun advertisementsMapper(locations: Map<Long, List<ScheduleLocation>>) = {
        sessionId: Long,
        id: Long,
        title: String,
        startDate: Date,
        endDate: Date,
        imageUrl: String?,
        isEnabled: Boolean,
        priority: Int?,
        subtitle: String?,
        actionUrl: String?,
        gradientColor_start: Int?,
        gradientColor_end: Int?,
        onTapAction: AdvertisementOnTapAction,
        backgroundStyle: AdvertisementBackgroundStyle,
        sessionServerId: Long? ->
        val sessionLocations = locations[sessionId].orEmpty()
        ScheduleItem.ScheduleAdvertisement(
            sessionId = sessionId,
            id = id,
            title = title,
            startDate = startDate,
            endDate = endDate,
            locations = sessionLocations,
            sessionServerId = sessionServerId,
            imageUrl = imageUrl,
            isEnabled = isEnabled,
            priority = priority,
            onTapAction = onTapAction,
            subtitle = subtitle,
            actionUrl = actionUrl,
            backgroundStyle = backgroundStyle,
            gradientColor_start = gradientColor_start,
            gradientColor_end = gradientColor_end
        )
    }

    // Locations of the event, grouped by the session they belong to
    private fun locationsFlow(eventId: Long, locale: String, groups: List<Long>): Flow<Map<Long, List<ScheduleLocation>>> {
        // mapToList re-runs the query after each table change notification, and
        // distinctUntilChanged drops a grouped map equal to the previous one, so the advertisement
        // query is not restarted by changes that leave the result unchanged.
        return advertisementLocations.scheduleAdvertisementLocation(groups, eventId, locale, locationMapper)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }
            .distinctUntilChanged()
    }

    override fun search(
        eventId: Long,
        locale: String,
        query: String,
        groups: List<Long>,
        locationIds: List<Long>,
        since: Date
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>> {
        // flatMapLatest cancels the previous advertisement subscription when a new location map
        // arrives, so lists built with an outdated map stop being emitted.
        return locationsFlow(eventId, locale, groups).flatMapLatest { locationsBySession ->
            schedule.searchAdvertisements(
                groups,
                eventId,
                locale,
                since,
                query,
                locationIds,
                advertisementsMapper(locationsBySession)
            ).asFlow().mapToList(Dispatchers.IO)
        }
    }

    override fun advertisements(
        eventId: Long,
        locale: String,
        groups: List<Long>,
        since: Date
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>> {
        // Same pattern as search, but without the text query or location filters.
        return locationsFlow(eventId, locale, groups).flatMapLatest { locationsBySession ->
            schedule.advertisements(groups, eventId, locale, since, advertisementsMapper(locationsBySession))
                .asFlow()
                .mapToList(Dispatchers.IO)
        }
    }

    override fun advertisementsForLocation(
        eventId: Long,
        locale: String,
        groups: List<Long>,
        locationId: Long,
        since: Date
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>> {
        // The argument order here differs from the other queries, with locationId before eventId,
        // so it must follow the generated query's parameter order.
        return locationsFlow(eventId, locale, groups).flatMapLatest { locationsBySession ->
            schedule.advertisementsForLocation(
                groups,
                locationId,
                eventId,
                locale,
                since,
                advertisementsMapper(locationsBySession)
            ).asFlow().mapToList(Dispatchers.IO)
        }
    }
}
