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
    @Query(
        """
        SELECT * FROM meetings 
        WHERE 
            event = :eventId AND 
            attendee = :attendeeId
        """
    )
    fun observeMeeting(eventId: Long, attendeeId: Long): Flow<Meeting?>

    @Transaction
    suspend fun replaceMeeting(eventId: Long, attendeeId: Long, profileId: Long, meeting: Meeting) {
        deleteMeetingById(eventId, attendeeId, profileId)
        // REPLACE also overwrites a row with the same event and attendee even if the profile
        // differs and the delete matched nothing.
        insertMeeting(meeting)
    }

    @Query(
        """
        DELETE FROM meetings
        WHERE 
            event = :eventId AND
            attendee = :attendeeId AND 
            profile = :profileId
        """
    )
    suspend fun deleteMeetingById(eventId: Long, attendeeId: Long, profileId: Long)

    /**
     * Counts only statuses listed in MeetingSQLQueries.CONFIRMED_STATUSES, so changing that list
     * changes every badge built on these flows.
     */
    @Query(
        """
        SELECT COUNT(*) FROM meetings
        WHERE 
            event = :eventId AND
            attendee = :attendeeId AND
            status IN ${MeetingSQLQueries.CONFIRMED_STATUSES}
        """
    )
    fun observeCount(eventId: Long, attendeeId: Long): Flow<Int>

    @Query(
        """
        DELETE FROM meetings
        WHERE event = :eventId 
        AND id IN (:ids)
        """
    )
    /**
     * An empty ids collection yields IN (), which matches no rows.
     */
    suspend fun deleteMeetings(eventId: Long, ids: Collection<Long>)

    @Query("DELETE FROM meetings WHERE event = :eventId AND attendee = :attendeeId")
    suspend fun deleteMeeting(eventId: Long, attendeeId: Long)

    /**
     * Matches by the non-unique id, so every row sharing it is updated.
     */
    @Query("UPDATE meetings SET status = :status, last_seen_at = :date WHERE id = :id")
    suspend fun updateStatus(id: Long, status: Meeting.Status, date: Date)

    @Query(
        """
        SELECT COUNT(*) FROM meetings
        WHERE 
            profile = :profileId AND 
            status IN ${MeetingSQLQueries.CONFIRMED_STATUSES}
        """
    )
    fun observeCountForProfile(profileId: Long): Flow<Int>

    /**
     * Sorted by event, then oldest update first within each event.
     */
    @Query("SELECT * FROM meetings WHERE profile = :profileId ORDER BY event, updated_at")
    fun observeMeetings(profileId: Long): Flow<List<Meeting>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceMeetings(meetings: Collection<Meeting>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMeeting(meeting: Meeting)

    @Query("SELECT * FROM meetings WHERE id = :id")
    suspend fun getMeeting(id: Long): Meeting?

    @Query("SELECT attendee AS attendee_id, status FROM meetings WHERE profile = :profileId")
    fun observeAttendeeMeetingStatuses(profileId: Long): Flow<List<AttendeeMeetingStatus>>

    @Query("SELECT attendee AS attendee_id, status FROM meetings WHERE profile = :profileId AND attendee IN (:attendeeIds)")
    fun observeAttendeeMeetingStatusesFor(profileId: Long, attendeeIds: Collection<Long>): Flow<List<AttendeeMeetingStatus>>
}
