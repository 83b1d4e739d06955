/*
 * Supplies attendee details for one event and attendee, mostly as Flows that re-run local
 * SQLDelight queries and re-emit when the tables they read change. The selected-locale stream
 * drives each observing method through flatMapLatest, so a locale switch cancels the old query
 * subscription and starts one for the new locale. The one-shot suspend loaders use the event's
 * default locale instead. observeSchedule joins sessions, the attendee row, text values and a
 * favorite flag into one value. observeLinks fetches the attendee from the API and writes it into
 * the same tables those flows read, so they pick up the new rows on their own.
 */
package com.syrefen.attendees.ui.details.common

import com.syrefen.api.AttendeesApi
import com.syrefen.api.content.entities.apiToken
import com.syrefen.api.exception.isNotFound
import com.syrefen.api.mobile.entities.Attendee
import com.syrefen.attendees.NameJoiner
import com.syrefen.attendees.data.AttendeeContacts
import com.syrefen.attendees.data.AttendeeData
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.attendees.data.AttendeeMeetingData
import com.syrefen.attendees.data.AttendeeState
import com.syrefen.attendees.data.attendeeValueMapper
import com.syrefen.attendees.data.findValue
import com.syrefen.db.AttendeeDetails
import com.syrefen.db.AttendeeRole
import com.syrefen.db.AttendeeVisibility
import com.syrefen.db.AttendeesQueries
import com.syrefen.db.ContactQueries
import com.syrefen.db.FavoriteQueries
import com.syrefen.db.FavoriteQueries2
import com.syrefen.db.FavoriteType
import com.syrefen.db.SessionQueries
import com.syrefen.db.SessionQueries2
import com.syrefen.db.TagVisibility
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.data.ProfileRepository
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.mapping.toAttendeeRole
import app.mapping.toAttendeeTextValues
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * Every dependency is injected. The only instance state is the constructor locale, which is used
 * just for the favorite lookup in observeSchedule.
 */
internal class DefaultAttendeeDataUseCase(
    private val locale: String,
    private val eventRepository: LocaleStore,
    private val eventSettingsSource: EventSettingsRepository,
    private val profileRepository: ProfileRepository,
    private val favoritesQueries: FavoriteQueries2,
    private val attendeeQueries: AttendeesQueries,
    private val agendaQueries: ContactQueries,
    private val apiClient: AttendeesApi,
    private val tagQueries: SessionQueries,
    private val sessionQueries: FavoriteQueries,
    private val contactQueries: SessionQueries2,
) : AttendeeDataSource {

    /**
     * Row mapper for attendeeHeaderData. It joins first and last name into one display name and
     * passes the other columns through unchanged.
     */
    private val headerMapper = {
            firstName: String?,
            lastName: String?,
            role: AttendeeRole,
            hasAccount: Boolean,
            imageId: String?,
            imageHash: String?,
        ->
        AttendeeHeaderData(NameJoiner.joinNames(firstName, lastName), role, hasAccount, imageId, imageHash)
    }

    /**
     * Row mapper for attendeeMeetingData. It reduces a row to the joined name and the image id.
     */
    private val meetingMapper = { firstName: String?, lastName: String?, imageId: String? ->
        AttendeeMeetingData(NameJoiner.joinNames(firstName, lastName), imageId)
    }

    /**
     * Emits null while no row matches. distinctUntilChanged drops query notifications whose mapped
     * value equals the previous one.
     */
    override fun observeProfile(eventId: Long, attendeeId: Long): Flow<AttendeeMeetingData?> {
        return eventRepository.observeSelectedLocale(eventId).flatMapLatest { locale ->
            attendeeQueries.attendeeMeetingData(attendeeId, locale, meetingMapper)
                .asFlow()
        }
            .mapToOneOrNull(Dispatchers.IO)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Reads once on the IO dispatcher using the event's default locale, not the selected one, and
     * returns null when no row exists.
     */
    override suspend fun loadDisplayName(eventId: Long, attendeeId: Long): String? {
        return withContext(Dispatchers.IO) {
            val locale = eventRepository.defaultLocale(eventId)
            attendeeQueries.attendeeName(attendeeId, locale, NameJoiner::joinNames).executeAsOneOrNull()
        }
    }

    /**
     * Same one-shot pattern as loadDisplayName, but it returns the raw AttendeeDetails row.
     */
    override suspend fun loadRecord(eventId: Long, attendeeId: Long): AttendeeDetails? {
        return withContext(Dispatchers.IO) {
            val locale = eventRepository.defaultLocale(eventId)
            attendeeQueries.attendeeDetails(attendeeId, locale).executeAsOneOrNull()
        }
    }

    /**
     * Same locale-switching shape as observeProfile, using the header mapper.
     */
    override fun observeSocialLinks(eventId: Long, attendeeId: Long): Flow<AttendeeHeaderData?> {
        return eventRepository.observeSelectedLocale(eventId).flatMapLatest { locale ->
            attendeeQueries.attendeeHeaderData(attendeeId, locale, headerMapper)
                .asFlow()
        }
            .mapToOneOrNull(Dispatchers.IO)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Fetches only the six listed field ids in one query, then looks up each field by id in the
     * returned list.
     */
    override suspend fun loadAttendee(eventId: Long, attendeeId: Long): AttendeeContacts? {
        return withContext(Dispatchers.IO) {
            val locale = eventRepository.defaultLocale(eventId)
            val values = agendaQueries.textValuesByFieldIds(
                attendeeId,
                locale,
                setOf("firstName", "lastName", "phone", "email", "company", "position"),
                attendeeValueMapper
            ).executeAsList()
            // An empty list means no values are stored for this attendee, so the method returns
            // null rather than a contacts object built from missing fields.
            if (values.isEmpty()) {
                null
            } else {
                AttendeeContacts(
                    NameJoiner.joinNames(
                        values.findValue("firstName"),
                        values.findValue("lastName")
                    ),
                    values.findValue("phone"),
                    values.findValue("email"),
                    values.findValue("company"),
                    values.findValue("position"),
                )
            }
        }
    }

    /**
     * Emits the attendee's visibility row for the selected locale, or null when there is none.
     */
    override fun observeNotes(eventId: Long, attendeeId: Long): Flow<AttendeeVisibility?> {

        return eventRepository.observeSelectedLocale(eventId).flatMapLatest { locale ->
            attendeeQueries.attendeeVisibility(attendeeId, locale)
                .asFlow()
        }
            .mapToOneOrNull(Dispatchers.IO)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    }

    override fun observeSchedule(eventId: Long, attendeeId: Long): Flow<AttendeeData?> {
        // Worked example: groups [] become [-1, 0], and groups [5, 7] become [5, 7, 0].
        val groupsFlow = profileRepository.observeProfile(eventId)
            .map { it.groups }
            // Without groups a single -1 entry is used; group 0 is always appended
            .map { groups -> (if (groups.isEmpty()) listOf(-1L) else groups) + 0L }
        // Pairs locale and groups so that a change in either one cancels the inner flows and
        // rebuilds them.
        return combine(eventRepository.observeSelectedLocale(eventId), groupsFlow) { locale, groups ->
            locale to groups
        }.flatMapLatest { (locale, groups) ->
            val sessions = tagQueries.selectMapped(
                groups,
                attendeeId,
                locale,
                eventId
            ) { sessionId: Long, title: String, startDate: Date ->
                val location = sessionQueries.findFavoriteKeys(eventId, locale, groups, sessionId)
                    .executeAsOneOrNull()
                // Only tags marked VISIBLE_IN_SCHEDULE and matching the same groups, event and
                // locale are attached to a session.
                val tags = contactQueries.sessionTags(
                    groups,
                    eventId,
                    locale,
                    sessionId,
                    -1L,
                    TagVisibility.VISIBLE_IN_SCHEDULE
                ).executeAsList()
                AttendeeData.Session(sessionId, title, startDate, location, tags)
            }
                .asFlow()
                .mapToList(Dispatchers.IO)
                .distinctUntilChanged()
            // When this row is null, the combined result below is null, whatever the other three
            // flows emit.
            val attendee = attendeeQueries.visibleAttendeeWithLocale(attendeeId, locale)
                .asFlow()
                .mapToOneOrNull(Dispatchers.IO)
                .distinctUntilChanged()
            val textValues = agendaQueries.textValues(attendeeId, locale, attendeeValueMapper)
                .asFlow()
                .mapToList(Dispatchers.IO)
                .distinctUntilChanged()
            // This lookup uses the constructor's locale rather than the selected one. mapToOne
            // expects the query to return exactly one row.
            val favorite = favoritesQueries.existsFavorite(
                eventId,
                false,
                this@DefaultAttendeeDataUseCase.locale,
                attendeeId,
                FavoriteType.ATTENDEE
            )
                .asFlow()
                .mapToOne(Dispatchers.IO)
                .distinctUntilChanged()
            // combine emits only after each of the four flows has emitted at least once. After
            // that, it re-emits on any change.
            combine(sessions, attendee, textValues, favorite) { sessionList, attendeeRecord, values, isFavorite ->
                attendeeRecord?.let { AttendeeData(it, values, isFavorite, sessionList) }
            }
        }
    }

    /**
     * Emits Empty first, then either Loading or a failure state depending on the API result.
     * requireNotNull throws when the settings carry no token, and that lands in the Throwable
     * branch.
     */
    private fun updateAttendeeFlow(eventId: Long, attendeeId: Long, locale: String): Flow<AttendeeState> {
        return flow {
            emit(AttendeeState.Empty)

            try {
                val eventSettings = eventSettingsSource.load(eventId, locale)
                val attendee = apiClient.getAttendee(requireNotNull(eventSettings.apiToken()), locale, attendeeId)
                // The transaction writes the details row and all its text values together.
                attendeeQueries.transaction { writeAttendee(attendee) }
                emit(AttendeeState.Loading)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Despite its name, this value is whether a local row exists for the attendee in
                // this locale.
                val isRefused = attendeeQueries.exists(attendeeId, locale).executeAsOne()
                // With no local copy to fall back on, the error is emitted and the flow ends.
                if (!isRefused) {
                    emit(AttendeeState.Error(e))
                    return@flow
                }

                // A not-found response removes the local copy and reports NotFound. Any other
                // failure with a local row still present emits Loading, so the cached data stays
                // visible.
                if (e.isNotFound()) {
                    attendeeQueries.deleteAttendee(eventId, locale, attendeeId)
                    emit(AttendeeState.NotFound(e))
                } else {
                    emit(AttendeeState.Loading)
                }
            }
        }
    }
    /**
     * Called only inside the transaction above. It converts the API role before inserting the
     * details row.
     */
    private fun writeAttendee(attendee: Attendee) {
        val role = attendee.role.toAttendeeRole()

        attendeeQueries.insert(
            AttendeeDetails(
                attendee.id,
                attendee.eventId,
                attendee.locale,
                attendee.firstName,
                attendee.lastName,
                attendee.company,
                attendee.position,
                attendee.thumbnail,
                attendee.image,
                attendee.originalImage,
                attendee.isAuthorized,
                attendee.isRefused,
                attendee.isOrganizer,
                attendee.isHidden,
                role
            )
        )

        // Text values are inserted one at a time through agendaQueries, the same queries that
        // loadAttendee and observeSchedule read.
        attendee.toAttendeeTextValues().forEach {
            agendaQueries.insert(it)
        }
    }

    /**
     * Each locale change restarts the fetch for that locale. Consecutive equal states, such as
     * repeated Loading, are dropped.
     */
    override fun observeLinks(eventId: Long, attendeeId: Long): Flow<AttendeeState> {
        return eventRepository.observeSelectedLocale(eventId).flatMapLatest { locale ->
            updateAttendeeFlow(eventId, attendeeId, locale)
        }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }
}
