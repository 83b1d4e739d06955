/*
 * Serves attendee data from SQLDelight queries, tied to the locale an event has selected. Observed
 * reads start from the locale stream and switch to a fresh query whenever the locale changes, so
 * emitted rows match the current locale. Query work runs on Dispatchers.IO, and an emission equal
 * to the previous one is dropped. One-off reads and writes are suspend or direct calls against the
 * same query objects.
 */
package com.syrefen.attendees.data

import com.syrefen.db.AttendeeItem
import com.syrefen.db.FavoriteQueries3
import com.syrefen.db.AttendeesQueries
import com.syrefen.db.chunked
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import model.AttendeeEntry

class DefaultAttendeesRepository(
    private val locales: LocaleStore,
    private val attendees: FavoriteQueries3,
    private val attendeesDetails: AttendeesQueries
) : AttendeeRepository {
    /**
     * flatMapLatest cancels the query flow for the previous locale when a new locale arrives, and
     * mapToOneOrNull then yields null while no row matches the attendee.
     */
    override fun observeAttendeeHeader(eventId: Long, attendeeId: Long): Flow<AttendeeEntry?> =
        locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            attendeesDetails.attendeeMeetingData(
                attendeeId = attendeeId,
                locale = locale
            ) { firstName, lastName, thumbnail ->
                AttendeeEntry(firstName, lastName, thumbnail)
            }.asFlow()
        }
            .mapToOneOrNull(Dispatchers.IO)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    override suspend fun fetchThumbnail(eventId: Long, attendeeId: Long): String? =
        withContext(Dispatchers.IO) {
            // Uses the event's default locale, not the observed selected one, so the thumbnail can
            // differ from what observeAttendeeHeader shows.
            val locale = locales.defaultLocale(eventId)
            // Runs the query once instead of observing it, and returns null when no row exists;
            // otherwise it returns only the entry's avatarUrl.
            attendeesDetails.attendeeMeetingData(
                attendeeId = attendeeId,
                locale = locale
            ) { firstName, lastName, thumbnail ->
                AttendeeEntry(firstName, lastName, thumbnail)
            }.executeAsOneOrNull()?.avatarUrl
        }

    override fun observeAttendeeMeetings(
        eventId: Long,
        attendeeIds: Collection<Long>
    ): Flow<List<AttendeeItem>> = locales.observeSelectedLocale(eventId)
        .flatMapLatest { locale ->
            attendeeIds.chunked(2)
                .map {
                    // Each chunk of ids gets its own observed selectByIds query, so a change to
                    // any chunk's rows produces a new emission.
                    attendees.selectByIds(
                        eventId = eventId,
                        locale = locale,
                        attendeeIds = it
                    ).asFlow().mapToList(Dispatchers.IO)
                }
                .let { flows ->
                    // Without any chunk there is nothing to combine, so emit an empty list
                    if (flows.isEmpty()) {
                        flowOf(emptyList<AttendeeItem>())
                    } else {
                        // combine emits only after every chunk's query has produced a list, then
                        // again whenever any of them changes. It flattens the lists in chunk order
                        // into one result.
                        combine(*flows.toTypedArray()) { it.toList().flatten() }
                    }
                }
        }
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)

    override suspend fun updateAttendee(attendee: AttendeeItem) {
        // Inserts on Dispatchers.IO so the suspend caller does not block its own thread on the
        // database write.
        withContext(Dispatchers.IO) { attendees.insert(attendee) }
    }

    override fun deleteAttendees(attendees: Collection<AttendeeItem>) {
        this.attendees.apply {
            transaction { attendees.forEach { insert(it) } }
        }
    }
}
