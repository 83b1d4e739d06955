package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.Flow

/**
 * The date screen's data: the days and times to pick from, their statuses and the attendee;
 * save writes the picked time to the meeting.
 */
interface MeetingDateSelectionInteractor {
    fun status(): Flow<MeetingDateSelection.Status>
    fun getDays(): Flow<List<Day>>
    fun getTimes(): Flow<List<Time>>
    fun attendee(): Flow<AttendeeItem>
    fun meetingAttendeeAvatar(): Flow<AvatarState>
    fun getState(): Flow<MeetingDateSelection.State>
    fun getUnavailableDates(): Flow<MeetingDateSelection.UnavailableDates>

    suspend fun save()
    fun selectDay(day: Day)
    fun selectTime(time: Time)
    fun load()
    fun confirm()
    fun unsubscribe()
    fun reset()
}
