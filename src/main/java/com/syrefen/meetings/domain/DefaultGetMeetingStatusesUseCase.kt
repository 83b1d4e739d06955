/*
 * Turns stored meeting rows for the event's current profile into live maps from attendee id to
 * MeetingStatus. Both interface methods watch the event's profile id, then switch to a DAO query
 * for that profile. Each row's status is mapped one to one, equal successive maps are dropped, and
 * work upstream of flowOn runs on Dispatchers.Default.
 */
package com.syrefen.meetings.domain

import com.syrefen.meetings.MeetingStatus
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsDao
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class DefaultGetMeetingStatusesUseCase(
    private val profiles: ProfileRepository,
    private val meetings: MeetingsDao,
) : MeetingStatusesUseCase {

    override fun statusesForEvent(eventId: Long): Flow<Map<Long, MeetingStatus>> {
        // A new profile id cancels the inner flow for the previous one, so one map never mixes two
        // profiles.
        return profiles.observeProfileIds(eventId).flatMapLatest { profileId ->
            statusesForProfile(eventId, profileId)
        }.flowOn(Dispatchers.Default)
    }

    override fun statusesForAttendees(eventId: Long, attendeeIds: Collection<Long>): Flow<Map<Long, MeetingStatus>> {
        return profiles.observeProfileIds(eventId).flatMapLatest { profileId ->
            meetings.observeAttendeeMeetingStatusesFor(profileId, attendeeIds)
        }.map { attendeeStatuses ->
            attendeeStatuses.associate {
                // The when has no else, so a new Meeting.Status constant stops this compiling
                // until it is mapped.
                it.attendeeId to when (it.status) {
                    Meeting.Status.NEED_CONFIRMATION -> MeetingStatus.NEED_CONFIRMATION
                    Meeting.Status.CONFIRMED -> MeetingStatus.CONFIRMED
                    Meeting.Status.WAIT_CONFIRMATION -> MeetingStatus.WAIT_CONFIRMATION
                    Meeting.Status.CANCELED -> MeetingStatus.CANCELED
                    Meeting.Status.FINISHED -> MeetingStatus.FINISHED
                }
            }
        }.distinctUntilChanged().flowOn(Dispatchers.Default)
    }

    fun statusesForProfile(eventId: Long, profileId: Long): Flow<Map<Long, MeetingStatus>> {
        // distinctUntilChanged below compares whole maps, so a DAO emission giving the same
        // attendee-to-status pairs is not delivered again.
        return meetings.observeAttendeeMeetingStatuses(profileId).map { attendeeStatuses ->
            attendeeStatuses.associate {
                it.attendeeId to when (it.status) {
                    Meeting.Status.NEED_CONFIRMATION -> MeetingStatus.NEED_CONFIRMATION
                    Meeting.Status.CONFIRMED -> MeetingStatus.CONFIRMED
                    Meeting.Status.WAIT_CONFIRMATION -> MeetingStatus.WAIT_CONFIRMATION
                    Meeting.Status.CANCELED -> MeetingStatus.CANCELED
                    Meeting.Status.FINISHED -> MeetingStatus.FINISHED
                }
            }
        }.distinctUntilChanged().flowOn(Dispatchers.Default)
    }
}
