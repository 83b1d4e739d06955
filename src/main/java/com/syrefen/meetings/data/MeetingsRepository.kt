package com.syrefen.meetings.data

import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * Meeting data scoped by event, and by attendee for the list and count queries.
 */
interface MeetingsRepository {
  fun getMeetings(eventId: Long, attendeeId: Long): Flow<Meeting>
  fun observeMeetingCount(eventId: Long, attendeeId: Long): Flow<Int>
  suspend fun deleteMeeting(eventId: Long, meetingId: Long)
  /**
   * Removes every meeting whose id is in meetingsIds for the given event.
   */
  suspend fun removeMeetings(eventId: Long, meetingsIds: Collection<Long>)
  suspend fun updateStatus(eventId: Long, status: Meeting.Status, date: Date)

  fun observeCount(eventId: Long): Flow<Int>

  suspend fun hasMeetings(eventId: Long): Boolean
  suspend fun saveMeetings(meetings: Collection<Meeting>)
  suspend fun updateMeeting(eventId: Long, attendeeId: Long, profileId: Long, meeting: Meeting)

  suspend fun updateConfigured(eventId: Long, isConfigured: Boolean)
  /**
   * Suspends for a single read; observeTimeSettings emits on every change instead.
   */
  suspend fun getTimeSettings(eventId: Long): MeetingsTimeSettings
  fun observeTimeSettings(eventId: Long): Flow<MeetingsTimeSettings>
}
