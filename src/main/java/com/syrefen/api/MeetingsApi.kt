package com.syrefen.api

import com.syrefen.api.mobile.entities.Meeting
import com.syrefen.api.mobile.entities.MeetingDate
import com.syrefen.api.mobile.entities.MeetingDayIntervals
import com.syrefen.api.mobile.entities.MeetingDuration
import com.syrefen.api.mobile.entities.MeetingLocation
import com.syrefen.api.mobile.entities.MeetingScheduledDay
import com.syrefen.api.mobile.entities.MeetingUnavailableInterval
import com.syrefen.api.mobile.entities.MeetingsAvailability
import com.syrefen.api.mobile.entities.operations.MeetingCoordinateRequest
import com.syrefen.api.mobile.entities.operations.MeetingCoordinateResponse
import com.syrefen.api.mobile.entities.operations.MeetingCreateRequest
import com.syrefen.api.mobile.entities.operations.MeetingCreateResponse
import com.syrefen.api.mobile.entities.operations.MeetingDaysIntervalsRequest
import com.syrefen.api.mobile.entities.operations.MeetingsCancelResponse
import java.util.Date

/**
 * Meeting scheduling calls; some are scoped by event id, while others take no event argument at
 * all.
 */
interface MeetingsApi {

    suspend fun getMeetings(eventId: Long, authToken: String): List<Meeting>

    suspend fun createMeeting(meetingRequest: MeetingCreateRequest): MeetingCreateResponse

    /**
     * Cancels by meeting id alone and returns a MeetingsCancelResponse.
     */
    suspend fun cancelMeeting(meetingId: Long): MeetingsCancelResponse

    suspend fun getMeetingDayIntervals(): List<MeetingDayIntervals>

    /**
     * Returns locations for the given Date, unlike getAllMeetingLocations, which takes no
     * argument.
     */
    suspend fun getMeetingLocations(date: Date): List<MeetingLocation>

    suspend fun coordinateMeeting(coordinationRequest: MeetingCoordinateRequest): MeetingCoordinateResponse

    suspend fun getMeetingsAvailability(): MeetingsAvailability

    suspend fun getMeetingDuration(): MeetingDuration

    /**
     * Returns nothing, so callers get no result back from this write.
     */
    suspend fun setMeetingDaysIntervals(daysIntervals: MeetingDaysIntervalsRequest)

    suspend fun getAllMeetingLocations(): List<MeetingLocation>

    suspend fun getUnavailableIntervals(eventId: Long): List<MeetingUnavailableInterval>

    suspend fun getScheduledDays(eventId: Long): List<MeetingScheduledDay>

    /**
     * meetingId is nullable, so a date can be asked for without naming a meeting.
     */
    suspend fun getMeetingDate(eventId: Long, id: Long, meetingId: Long?): MeetingDate

    suspend fun getMeetingLocation(): MeetingLocation

    suspend fun getDayIntervals(eventId: Long): List<MeetingDayIntervals>

}
