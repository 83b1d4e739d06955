/*
 * Declares read access to one attendee within one event, with every method keyed by the same
 * eventId and attendeeId pair. The observe methods return Flows for a caller to collect over time,
 * while the load methods suspend and return a single nullable value.
 */
package com.syrefen.attendees.ui.details.common

import com.syrefen.attendees.data.AttendeeContacts
import com.syrefen.attendees.data.AttendeeData
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.attendees.data.AttendeeMeetingData
import com.syrefen.attendees.data.AttendeeState
import com.syrefen.db.AttendeeDetails
import com.syrefen.db.AttendeeVisibility
import kotlinx.coroutines.flow.Flow

internal interface AttendeeDataSource {

    fun observeLinks(eventId: Long, attendeeId: Long): Flow<AttendeeState>

    fun observeSchedule(eventId: Long, attendeeId: Long): Flow<AttendeeData?>

    fun observeNotes(eventId: Long, attendeeId: Long): Flow<AttendeeVisibility?>

    fun observeProfile(eventId: Long, attendeeId: Long): Flow<AttendeeMeetingData?>

    fun observeSocialLinks(eventId: Long, attendeeId: Long): Flow<AttendeeHeaderData?>

    /**
     * One-shot reads that suspend, so callers must invoke them from a coroutine.
     */
    suspend fun loadDisplayName(eventId: Long, attendeeId: Long): String?

    suspend fun loadAttendee(eventId: Long, attendeeId: Long): AttendeeContacts?

    suspend fun loadRecord(eventId: Long, attendeeId: Long): AttendeeDetails?
}
