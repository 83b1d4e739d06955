/*
 * Implements MeetingsRepository on top of a meetings DAO and a time-settings DAO, running each
 * suspend call inside withContext(Dispatchers.IO) and each observed stream with
 * flowOn(Dispatchers.IO). Observed flows turn a null from the DAO into a default value and then
 * drop repeated equal emissions. Meetings passed to saveMeetings or updateMeeting first go through
 * merge, which reads the stored row with the same id. That carries the change flags and the last
 * seen date over into the copy that gets written.
 */
package com.syrefen.meetings.data

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class RoomMeetingsRepository(
    private val meetingsDao: MeetingsDao,
    private val meetingsTimeSettingsDao: MeetingsTimeSettingsDao,
) : MeetingsRepository {

    override fun getMeetings(profileId: Long, eventId: Long): Flow<Meeting?> {
        return meetingsDao.observeMeeting(profileId, eventId)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * The map comes before distinctUntilChanged, so a null followed by a real 0 emits 0 only once.
     */
    override fun observeMeetingCount(profileId: Long, eventId: Long): Flow<Int> {
        return meetingsDao.observeCount(profileId, eventId)
            .map { it ?: 0 }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Calls the DAO's markSeen with the profile and attendee ids.
     */
    override suspend fun deleteMeeting(profileId: Long, attendeeId: Long) {
        withContext(Dispatchers.IO) {
            meetingsDao.markSeen(profileId, attendeeId)
        }
    }

    override suspend fun removeMeetings(eventId: Long, keepMeetingIds: Collection<Long>) {
        withContext(Dispatchers.IO) {
            meetingsDao.deleteExcept(eventId, keepMeetingIds)
        }
    }

    override suspend fun updateStatus(meetingId: Long, status: Meeting.Status, updateDate: Date) {
        withContext(Dispatchers.IO) {
            meetingsDao.updateStatus(meetingId, status, updateDate)
        }
    }

    override fun observeCount(profileId: Long): Flow<Int> {
        return meetingsDao.observeCountForProfile(profileId)
            .map { it ?: 0 }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Returns true when settings are missing, or when the settings are not configured, the
     * meetings alert is shown and the attendees alert is not. For example, flags false/true/false
     * give true, and flipping any one of them gives false.
     */
    override suspend fun hasMeetings(profileId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val settings = meetingsTimeSettingsDao.getTimeSettings(profileId)
            // Without stored settings the alert is always shown
            settings == null
                || !(settings.isConfigured
                || !settings.isMeetingsAlertShown
                || settings.isAttendeesAlertShown)
        }
    }

    /**
     * Each merge reads the database before the single insertAll, so every stored copy is read
     * before any of the new rows are written.
     */
    override suspend fun saveMeetings(meetings: Collection<Meeting>) {
        withContext(Dispatchers.IO) {
            meetingsDao.insertAll(meetings.map { merge(it) })
        }
    }

    override suspend fun updateMeeting(profileId: Long, attendeeId: Long, keepMeetingId: Long, meeting: Meeting) {
        withContext(Dispatchers.IO) {
            val mergedMeeting = merge(meeting)
            meetingsDao.replaceMeeting(profileId, attendeeId, keepMeetingId, mergedMeeting)
        }
    }

    override suspend fun updateConfigured(profileId: Long, shown: Boolean) {
        withContext(Dispatchers.IO) {
            meetingsTimeSettingsDao.setConfigured(profileId, shown)
        }
    }

    override suspend fun getTimeSettings(profileId: Long): MeetingsTimeSettings? {
        return withContext(Dispatchers.IO) {
            meetingsTimeSettingsDao.getTimeSettings(profileId)
        }
    }

    /**
     * Missing settings are emitted as a default with all three flags false, so collectors never
     * receive null.
     */
    override fun observeTimeSettings(profileId: Long): Flow<MeetingsTimeSettings> {
        return meetingsTimeSettingsDao.observeTimeSettings(profileId)
            .map { it ?: MeetingsTimeSettings(profileId, false, false, false) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    // Combines an incoming meeting with the stored copy: keeps or recomputes the change flags and the last seen date
    private suspend fun merge(meeting: Meeting): Meeting {
        val existingMeeting = meetingsDao.getMeeting(meeting.id)

        return if (existingMeeting != null) {
            // The change flags are only kept or recomputed for a NEED_CONFIRMATION meeting that
            // has a start time; in every other case both are cleared.
            val (isStartTimeChanged, isLocationChanged) = if (meeting.status == Meeting.Status.NEED_CONFIRMATION && meeting.startTime != null) {

                // Recomputes only when the status differs and the incoming meeting is newer. For
                // example, a stored CONFIRMED row updated at 10:00 and an incoming
                // NEED_CONFIRMATION at 11:00 with a new start time sets startTimeChanged. A
                // location counts as changed if its id, name or table name differs.
                if (existingMeeting.status != meeting.status && existingMeeting.updatedDate < meeting.updatedDate) {
                    (existingMeeting.startTime != meeting.startTime) to
                        ((existingMeeting.locationId != meeting.locationId)
                            || (existingMeeting.locationName != meeting.locationName)
                            || (existingMeeting.locationTableName != meeting.locationTableName))
                } else {
                    existingMeeting.startTimeChanged to existingMeeting.locationChanged
                }
            } else {
                false to false
            }

            // An incoming lastSeenDate wins. Otherwise the stored date is kept for
            // NEED_CONFIRMATION, CANCELED and CONFIRMED, and any other status uses updatedDate.
            meeting.copy(
                startTimeChanged = isStartTimeChanged,
                lastSeenDate = meeting.lastSeenDate
                    ?: if (meeting.status == Meeting.Status.NEED_CONFIRMATION || meeting.status == Meeting.Status.CANCELED || meeting.status == Meeting.Status.CONFIRMED) {
                        existingMeeting.lastSeenDate
                    } else {
                        meeting.updatedDate
                    },
                locationChanged = isLocationChanged,
            )
        } else {
            when {
                meeting.lastSeenDate != null -> meeting.copy(
                    startTimeChanged = false,
                    locationChanged = false,
                )
                // A new NEED_CONFIRMATION meeting gets lastSeenDate one millisecond before
                // updatedDate, so an update at 5000 ms gives 4999. The branch below sets the two
                // dates equal instead.
                meeting.status == Meeting.Status.NEED_CONFIRMATION -> meeting.copy(
                    startTimeChanged = false,
                    lastSeenDate = Date(meeting.updatedDate.time - 1),
                    locationChanged = false,
                )
                else -> meeting.copy(
                    startTimeChanged = false,
                    lastSeenDate = meeting.updatedDate,
                    locationChanged = false,
                )
            }
        }
    }

}
