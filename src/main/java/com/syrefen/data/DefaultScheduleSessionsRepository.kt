/*
 * Serves schedule sessions to callers as reactive Flows, reading them through the SQLDelight
 * queries in ScheduleQueries. Each list method builds three lookup flows for locations, tags and
 * speakers, each grouped by session id. It combines them into a SessionsData snapshot, and on
 * every new snapshot it builds a row mapper and switches to a session query that uses it. A change
 * in any lookup table cancels the running session query and starts a new one, so rows are always
 * joined with the newest lookups. Reads run on Dispatchers.IO, and equal consecutive results are
 * not re-emitted.
 */
package com.syrefen.data

import com.syrefen.db.FavoriteType
import com.syrefen.db.ScheduleLocation
import com.syrefen.db.ScheduleQueries
import com.syrefen.db.ScheduleSpeaker
import com.syrefen.db.ScheduleTag
import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import app.schedule.ScheduleItem
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Holds no state besides the generated query object, so each call returns its own cold flow that
 * only hits the database once collected.
 */
class DefaultScheduleSessionsRepository(
    private val schedule: ScheduleQueries,
) : SessionDataSource {

    /**
     * Snapshot of the three lookup maps, keyed by session id. It is destructured by position in
     * transformLatest as (locations, tags, speakers), so reordering these properties would hand
     * the wrong map to the mapper without any compile error where the types line up.
     */
    private data class SessionsData(
        val locations: Map<Long, List<ScheduleLocation>>,
        val tags: Map<Long, List<ScheduleTag>>,
        val speakers: Map<Long, List<ScheduleSpeaker>>
    )

    /**
     * Returns a lambda whose parameters follow the column order of the session queries, so it can
     * be passed to them as the row mapper. The sessionId column selects the related lookups, and a
     * session missing from a map gets an empty list rather than null. For example, location rows
     * for sessions 5, 5 and 7 group into {5=[a, b], 7=[c]}, and a row with sessionId 9 gets no
     * locations. id and sessionId enter ScheduleSession in that order, the reverse of the lambda's
     * parameters.
     */
    private fun sessionsMapper(
        locations: Map<Long, List<ScheduleLocation>>,
        speakers: Map<Long, List<ScheduleSpeaker>>,
        tags: Map<Long, List<ScheduleTag>>,
    ) = { sessionId: Long,
            id: Long,
            title: String,
            startDate: Date,
            endDate: Date,
            subtitle: String?,
            style: SessionStyle,
            parentId: Long?,
            favoriteType: Boolean
        ->
        ScheduleItem.ScheduleSession(
            id,
            sessionId,
            title,
            startDate,
            endDate,
            locations[sessionId] ?: listOf(),
            parentId,
            speakers[sessionId] ?: listOf(),
            tags[sessionId] ?: listOf(),
            subtitle,
            style,
            favoriteType
        )
    }

    /**
     * Sessions from selectSessionsFiltered for this device, groups and start date, passing
     * FavoriteType.SESSION and the styles REPORT and EVENT. The result re-emits whenever the
     * sessions or any lookup table changes.
     */
    override fun favoriteSessions(
        eventId: Long,
        locale: String,
        deviceId: String,
        groups: List<Long>,
        since: Date,
    ): Flow<List<ScheduleItem.ScheduleSession>> {

        // Each lookup query is observed with asFlow, so a write to its tables re-runs it. groupBy
        // keeps the query's row order within each session's list.
        val locations = schedule.selectLocations(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }

        // These rows are grouped as the tag lookup. The fixed -1 argument is passed as it stands,
        // unlike the per-call filters.
        val tags = schedule.selectSessionsByIds(groups, eventId, locale, -1)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        val speakers = schedule.selectSpeakers(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        // combine emits nothing until all three lookups have produced a first list, then emits a
        // new SessionsData whenever any one of them changes. transformLatest cancels the previous
        // inner session flow on each snapshot, so a mapper built from older lookups stops being
        // used as soon as newer ones arrive.
        return combine(locations, tags, speakers, ::SessionsData)
            .transformLatest { (locations, tags, speakers) ->
                val mapper = sessionsMapper(locations, speakers, tags)
                // emitAll forwards every result of the session query, which itself re-runs on
                // writes to its tables. distinctUntilChanged then drops a list whose elements
                // compare equal to the one just sent, for example after a lookup change that
                // touches no returned session.
                emitAll(
                    schedule.selectSessionsFiltered(
                        groups,
                        deviceId,
                        eventId,
                        FavoriteType.SESSION,
                        locale,
                        listOf(
                            SessionStyle.REPORT,
                            SessionStyle.EVENT
                        ),
                        since,
                        mapper
                    ).asFlow().mapToList(Dispatchers.IO)
                )
            }
            .distinctUntilChanged()
    }

    /**
     * Sessions for one tag. tagId is wrapped in a one-element list, and an empty style list is
     * passed to selectFavoriteSessions, the same query filteredSessions calls with a tag list and
     * two styles.
     */
    override fun sessionsForTag(
        eventId: Long,
        locale: String,
        deviceId: String,
        groups: List<Long>,
        tagId: Long,
        since: Date,
    ): Flow<List<ScheduleItem.ScheduleSession>> {
        val locations = schedule.selectLocations(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }

        val tags = schedule.selectSessionsByIds(groups, eventId, locale, -1)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        val speakers = schedule.selectSpeakers(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        return combine(locations, tags, speakers, ::SessionsData)
            .transformLatest { (locations, tags, speakers) ->
                val mapper = sessionsMapper(locations, speakers, tags)
                emitAll(
                    schedule.selectFavoriteSessions(
                        eventId,
                        deviceId,
                        FavoriteType.SESSION,
                        groups,
                        listOf(tagId),
                        emptyList(),
                        locale,
                        since,
                        mapper
                    ).asFlow().mapToList(Dispatchers.IO)
                )
            }
            .distinctUntilChanged()
    }

    /**
     * Uses selectFavoriteSessionsSince, which takes no tag, style or location arguments, on the
     * same lookup pipeline as the other list methods.
     */
    override fun sessions(
        eventId: Long,
        locale: String,
        deviceId: String,
        groups: List<Long>,
        since: Date,
    ): Flow<List<ScheduleItem.ScheduleSession>> {
        val locations = schedule.selectLocations(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }

        val tags = schedule.selectSessionsByIds(groups, eventId, locale, -1)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        val speakers = schedule.selectSpeakers(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        return combine(locations, tags, speakers, ::SessionsData)
            .transformLatest { (locations, tags, speakers) ->
                val mapper = sessionsMapper(locations, speakers, tags)
                emitAll(
                    schedule.selectFavoriteSessionsSince(
                        eventId,
                        deviceId,
                        FavoriteType.SESSION,
                        groups,
                        locale,
                        since,
                        mapper
                    ).asFlow().mapToList(Dispatchers.IO)
                )
            }
            .distinctUntilChanged()
    }

    /**
     * Passes the caller's tagsIds through unchanged together with the styles EVENT and FILLER. How
     * an empty tagsIds is treated is decided by the query.
     */
    override fun filteredSessions(
        eventId: Long,
        locale: String,
        deviceId: String,
        groups: List<Long>,
        tagsIds: List<Long>,
        since: Date,
    ): Flow<List<ScheduleItem.ScheduleSession>> {
        val locations = schedule.selectLocations(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }

        val tags = schedule.selectSessionsByIds(groups, eventId, locale, -1L)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        val speakers = schedule.selectSpeakers(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        return combine(locations, tags, speakers, ::SessionsData)
            .transformLatest { (locations, tags, speakers) ->
                val mapper = sessionsMapper(locations, speakers, tags)
                emitAll(
                    schedule.selectFavoriteSessions(
                        eventId,
                        deviceId,
                        FavoriteType.SESSION,
                        groups,
                        tagsIds,
                        listOf(
                            SessionStyle.EVENT,
                            SessionStyle.FILLER
                        ),
                        locale,
                        since,
                        mapper
                    ).asFlow().mapToList(Dispatchers.IO)
                )
            }
            .distinctUntilChanged()
    }

    /**
     * Emits the single Long produced by selectSessionId, filtered only by event and locale,
     * without the lookup pipeline or any device or group.
     */
    override fun countSessions(eventId: Long, locale: String): Flow<Long> {
        // mapToOne re-runs on table changes, and distinctUntilChanged keeps an unchanged value
        // from being sent again.
        return schedule.selectSessionId(eventId, locale).asFlow().mapToOne(Dispatchers.IO)
            .distinctUntilChanged()
    }

    /**
     * Sessions for one location. locationId goes to selectFavoriteSessionsForEvent as a single id,
     * not a list.
     */
    override fun sessionsForLocation(
        eventId: Long,
        locale: String,
        deviceId: String,
        groups: List<Long>,
        locationId: Long,
        since: Date,
    ): Flow<List<ScheduleItem.ScheduleSession>> {

        val locations = schedule.selectLocations(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }

        val tags = schedule.selectSessionsByIds(groups, eventId, locale, -1L)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        val speakers = schedule.selectSpeakers(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        return combine(locations, tags, speakers, ::SessionsData)
            .transformLatest { (locations, tags, speakers) ->
                val mapper = sessionsMapper(locations, speakers, tags)
                emitAll(
                    schedule.selectFavoriteSessionsForEvent(
                        eventId,
                        deviceId,
                        FavoriteType.SESSION,
                        groups,
                        locationId,
                        locale,
                        since,
                        mapper
                    ).asFlow().mapToList(Dispatchers.IO)
                )
            }
            .distinctUntilChanged()
    }

    /**
     * Search by text, locations and speakers. query, locationIds and speakerIds are handed to the
     * query unchanged. The lookup maps still cover every session of the event, not only the
     * matches, so they are rebuilt on any lookup change.
     */
    override fun search(
        eventId: Long,
        locale: String,
        deviceId: String,
        query: String,
        groups: List<Long>,
        locationIds: List<Long>,
        speakerIds: List<Long>,
        since: Date,
    ): Flow<List<ScheduleItem.ScheduleSession>> {
        val locations = schedule.selectLocations(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { locations -> locations.groupBy { it.sessionId } }

        val tags = schedule.selectSessionsByIds(groups, eventId, locale, -1L)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        val speakers = schedule.selectSpeakers(groups, eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { tags -> tags.groupBy { it.sessionId } }

        return combine(locations, tags, speakers, ::SessionsData)
            .transformLatest { (locations, tags, speakers) ->
                val mapper = sessionsMapper(locations, speakers, tags)
                // The argument order of this generated query differs from selectSessionsFiltered
                // (eventId first, query after since). Arguments must follow the query's own
                // parameter list, because several of them share a type and a swap would still
                // compile.
                emitAll(
                    schedule.selectFavoriteSessionsFiltered(
                        eventId,
                        deviceId,
                        FavoriteType.SESSION,
                        groups,
                        locale,
                        since,
                        query,
                        locationIds,
                        speakerIds,
                        mapper
                    ).asFlow().mapToList(Dispatchers.IO)
                )
            }
            .distinctUntilChanged()
    }
}
