/*
 * Reads and writes meeting rows, mostly as Flows that emit again when the table changes. The
 * unseen count compares updated_date with last_seen_date. markSeen copies one into the other for a
 * profile and attendee. updateStatus sets both to the same time. Either way the row stops
 * counting. replaceMeeting runs deleteOthers and then insertMeeting in one transaction, so the
 * delete and the insert are committed together.
 */
package com.syrefen.meetings.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
interface MeetingsDao {
    /**
     * Emits null while the profile and attendee have no row.
     */
    @Query("SELECT * FROM meetings WHERE profile_id = :profileId AND attendee_id = :attendeeId LIMIT 1")
    fun observeMeeting(profileId: Long, attendeeId: Long): Flow<Meeting?>

    /**
     * Counts the meetings updated after they were last seen.
     */
    @Query("SELECT count(*) FROM meetings WHERE profile_id = :profileId AND attendee_id = :attendeeId AND updated_date > last_seen_date")
    fun observeCount(profileId: Long, attendeeId: Long): Flow<Int?>

    @Query("UPDATE meetings SET last_seen_date = updated_date WHERE profile_id = :profileId AND attendee_id = :attendeeId")
    suspend fun markSeen(profileId: Long, attendeeId: Long)

    /**
     * Removes the event's meetings whose ids are not in meetingIds.
     */
    @Query("DELETE FROM meetings WHERE id NOT IN (:meetingIds) AND event_id = :eventId")
    suspend fun deleteExcept(eventId: Long, meetingIds: Collection<Long>)

    /**
     * The new status also counts as seen: last_seen_date is set to updatedDate.
     */
    @Query("UPDATE meetings SET status = :status, updated_date = :updatedDate, last_seen_date = :updatedDate WHERE id = :id")
    suspend fun updateStatus(id: Long, status: Meeting.Status, updatedDate: Date)

    /**
     * Same test as observeCount but across all attendees of the profile. A row with a null
     * last_seen_date is not counted, because comparing with NULL yields NULL.
     */
    @Query("SELECT count(*) FROM meetings WHERE profile_id = :profileId AND updated_date > last_seen_date")
    fun observeCountForProfile(profileId: Long): Flow<Int?>

    /**
     * Rows with a null start_time come first, since SQLite sorts NULL lowest in ascending order.
     */
    @Query("SELECT * FROM meetings WHERE profile_id = :profileId ORDER BY start_time ASC")
    fun observeMeetings(profileId: Long): Flow<List<Meeting>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(meetings: Collection<Meeting>)

    /**
     * Keeps only the meeting with id for this profile and attendee, then stores meeting.
     */
    @Transaction
    suspend fun replaceMeeting(profileId: Long, attendeeId: Long, id: Long, meeting: Meeting) {
        // Deleting first leaves only the row keyed by id for this profile and attendee. The insert
        // then overwrites that row when meeting carries the same id.
        deleteOthers(profileId, attendeeId, id)
        insertMeeting(meeting)
    }

    @Query("SELECT attendee_id, status FROM meetings WHERE profile_id = :profileId ORDER BY start_time ASC")
    fun observeAttendeeMeetingStatuses(profileId: Long): Flow<List<AttendeeMeetingStatus>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMeeting(meeting: Meeting)

    @Query("SELECT * FROM meetings WHERE id = :id")
    suspend fun getMeeting(id: Long): Meeting?

    @Query("SELECT attendee_id, status FROM meetings WHERE profile_id = :profileId AND attendee_id IN (:attendeeIds)")
    fun observeAttendeeMeetingStatusesFor(profileId: Long, attendeeIds: Collection<Long>): Flow<List<AttendeeMeetingStatus>>

    @Query("DELETE FROM meetings WHERE profile_id = :profileId AND attendee_id = :attendeeId AND id != :id")
    suspend fun deleteOthers(profileId: Long, attendeeId: Long, id: Long)
}
