package com.syrefen.attendees.data

import com.syrefen.db.AttendeeItem
import kotlinx.coroutines.flow.Flow
import model.AttendeeEntry

/**
 * Contract for reading and changing attendee records: Flow methods keep emitting as data changes,
 * and suspend methods complete once.
 */
interface AttendeeRepository {

    fun observeAttendeeHeader(eventId: Long, attendeeId: Long): Flow<AttendeeEntry?>

    suspend fun fetchThumbnail(eventId: Long, attendeeId: Long): String?

    fun observeAttendeeMeetings(eventId: Long, attendeeIds: Collection<Long>): Flow<List<AttendeeItem>>

    suspend fun updateAttendee(attendee: AttendeeItem)

    /**
     * Unlike the other methods, this is neither suspend nor Flow-returning, so it can be called
     * from non-coroutine code.
     */
    fun deleteAttendees(attendees: Collection<AttendeeItem>)
}
