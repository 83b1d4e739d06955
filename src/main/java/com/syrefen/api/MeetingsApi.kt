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
 * Meeting scheduling calls of the signed-in attendee; lists missing from a reply come back empty.
 */
interface MeetingsApi {

    suspend fun getMeetings(profileId: Long, token: String): List<Meeting>

    suspend fun createMeeting(request: MeetingCreateRequest): MeetingCreateResponse

    suspend fun cancelMeeting(meetingId: Long): MeetingsCancelResponse

    suspend fun coordinateMeeting(request: MeetingCoordinateRequest): MeetingCoordinateResponse

    /**
     * The shortest meeting slot.
     */
    suspend fun getMeetingDuration(): MeetingDuration

    suspend fun getMeetingsAvailability(): MeetingsAvailability

    suspend fun setDayIntervals(request: MeetingDaysIntervalsRequest)

    /**
     * The meeting times still open from now on.
     */
    suspend fun getDayIntervals(): List<MeetingDayIntervals>

    /**
     * The times the attendee opened for meetings.
     */
    suspend fun getDayIntervals(attendeeId: Long): List<MeetingDayIntervals>

    /**
     * The places free from the given date.
     */
    suspend fun getAvailableLocations(fromDate: Date): List<MeetingLocation>

    suspend fun getLocations(): List<MeetingLocation>

    suspend fun getUnavailableIntervals(attendeeId: Long): List<MeetingUnavailableInterval>

    suspend fun getScheduledIntervals(attendeeId: Long): List<MeetingScheduledDay>

    /**
     * A time suggested for a meeting of the two attendees, at the place if one is given.
     */
    suspend fun getDateSuggestion(profileId: Long, attendeeId: Long, locationId: Long?): MeetingDate

    suspend fun getLocationSuggestion(): MeetingLocation
}
