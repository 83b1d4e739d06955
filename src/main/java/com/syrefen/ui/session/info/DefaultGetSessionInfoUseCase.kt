/*
 * Builds a live stream of one session's details for an event, rebuilt whenever the selected locale
 * for that event changes. For each locale it joins the session row, its attachments, locations,
 * tags, speakers and an optional rating into one SessionInfoData, then overlays the event's
 * meeting statuses. Each query is observed on the IO dispatcher, so a change to its tables emits a
 * new combined value.
 */
package com.syrefen.ui.session.info

import com.syrefen.combineSessionParts
import com.syrefen.db.SessionDetailsQueries
import com.syrefen.db.TagVisibility
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import com.syrefen.polls.data.SessionAttributes

/**
 * Reads only from the injected sources and keeps no state between calls.
 */
internal class DefaultGetSessionInfoUseCase(
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
    private val session: SessionDetailsQueries,
    private val meetings: MeetingStatusesUseCase,
    private val ratings: SessionAttributes,
) : SessionInfoSource {
    /**
     * flatMapLatest drops the previous locale's queries as soon as a new locale arrives. Nothing
     * is emitted until every part has produced a value, and null details results are filtered out,
     * so a session with no matching row yields no output. The rating stays null unless the event
     * settings report polls as enabled. Meetings start empty here and are filled by the outer
     * combine, so a status change only rebuilds the copy and does not restart the locale branch.
     */
    override fun loadSessionInfo(sessionId: Long, eventId: Long): Flow<SessionInfoData> = locales
        .observeSelectedLocale(eventId)
        .flatMapLatest { locale ->
            combineSessionParts(
                session.sessionDetails(
                    sessionId,
                    eventId,
                    locale,
                )
                    .asFlow()
                    .mapToOneOrNull(Dispatchers.IO)
                    .filterNotNull(),
                session.sessionDetailsAttachment(
                    sessionId,
                    eventId,
                    locale,
                )
                    .asFlow()
                    .mapToList(Dispatchers.IO),
                session.sessionDetailsLocation(sessionId, locale)
                    .asFlow()
                    .mapToList(Dispatchers.IO),
                session.sessionDetailsTag(sessionId, locale, TagVisibility.NEVER, -1)
                    .asFlow()
                    .mapToList(Dispatchers.IO),
                session.sessionDetailsSpeaker(sessionId, locale)
                    .asFlow()
                    .mapToList(Dispatchers.IO),
                settings
                    .observe(eventId, locale)
                    .flatMapLatest {
                        // The rating is only observed when polls are enabled for the event
                        if (it.settings?.polls?.isEnabled == true) ratings.observeRating(eventId, sessionId) else flowOf(null)
                    },
            ) { session, attachments, locations, tags, speakers, rating ->
                SessionInfoData(
                    session = session,
                    speakers = speakers,
                    attachments = attachments,
                    locations = locations,
                    tags = tags,
                    meetings = emptyMap(),
                    rating = rating,
                )
            }
        }
        .combine(meetings.statusesForEvent(eventId)) { data, statuses ->
            data.copy(meetings = statuses)
        }
}
