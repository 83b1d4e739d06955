/*
 * Declares meeting storage per profile and event: reads and counts come back as Flows, while
 * saving, status updates, deletion and pruning are suspend writes, alongside per-profile time
 * settings.
 */
package com.syrefen.meetings.data

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface MeetingsRepository {
  fun getMeetings(profileId: Long, eventId: Long): Flow<Meeting?>
  fun observeMeetingCount(profileId: Long, eventId: Long): Flow<Int>
  /**
   * Keyed by profile and attendee, not by meeting id.
   */
  suspend fun deleteMeeting(profileId: Long, attendeeId: Long)
  /**
   * Removes the event's meetings whose ids are not in keepMeetingIds.
   */
  suspend fun removeMeetings(eventId: Long, keepMeetingIds: Collection<Long>)
  suspend fun updateStatus(meetingId: Long, status: Meeting.Status, updateDate: Date)

  fun observeCount(profileId: Long): Flow<Int>

  suspend fun hasMeetings(profileId: Long): Boolean
  suspend fun saveMeetings(meetings: Collection<Meeting>)
  suspend fun updateMeeting(profileId: Long, attendeeId: Long, keepMeetingId: Long, meeting: Meeting)

  suspend fun updateConfigured(profileId: Long, shown: Boolean)
  /**
   * Nullable here, unlike observeTimeSettings, whose Flow emits non-null settings.
   */
  suspend fun getTimeSettings(profileId: Long): MeetingsTimeSettings?
  fun observeTimeSettings(profileId: Long): Flow<MeetingsTimeSettings>
}
