/*
 * Implements MeetingsApi by forwarding each call to one MobileApi endpoint, wrapped in runApi, and
 * holds no state besides the injected MobileApi. Methods returning lists unwrap the response's
 * items and return an empty list when items is null, so callers never see a null collection.
 * Single-object results are returned as MobileApi gives them. Only getAvailableLocations changes
 * an argument before forwarding, turning its Date into text.
 */
package com.syrefen.api

import com.syrefen.api.common.entities.formatDate
import com.syrefen.api.common.runApi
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
import app.service.MobileApi
import java.util.Date

internal class DefaultMeetingsApi(private val mobileApi: MobileApi) : MeetingsApi {

    override suspend fun coordinateMeeting(request: MeetingCoordinateRequest): MeetingCoordinateResponse {
        return runApi {
            mobileApi.coordinateMeeting(request)
        }
    }

    override suspend fun cancelMeeting(meetingId: Long): MeetingsCancelResponse {
        return runApi {
            mobileApi.cancelMeeting(meetingId)
        }
    }

    override suspend fun createMeeting(request: MeetingCreateRequest): MeetingCreateResponse {
        return runApi {
            mobileApi.createMeeting(request)
        }
    }

    override suspend fun getMeetingDuration(): MeetingDuration {
        return runApi {
            // The MeetingDuration value comes from the endpoint for the minimum meeting duration.
            mobileApi.getMinMeetingDuration()
        }
    }

    override suspend fun getMeetingsAvailability(): MeetingsAvailability {
        return runApi {
            mobileApi.getMeetingsAvailability()
        }
    }

    /**
     * The endpoint behind this is setUserEnabledTime, which getDayIntervals(attendeeId) reads
     * from. Whatever runApi returns here is discarded, so callers learn only whether the call
     * completed.
     */
    override suspend fun setDayIntervals(request: MeetingDaysIntervalsRequest) {
        runApi {
            mobileApi.setUserEnabledTime(request)
        }
    }

    /**
     * Without an attendee, intervals come from getMeetingIntervals with the flag true. The
     * attendeeId overload reads getUserEnabledTime instead.
     */
    override suspend fun getDayIntervals(): List<MeetingDayIntervals> {
        return runApi {
            mobileApi.getMeetingIntervals(true).items ?: listOf()
        }
    }

    override suspend fun getAvailableLocations(fromDate: Date): List<MeetingLocation> {
        return runApi {
            // The Date is turned into text by formatDate with both flags false before it is sent.
            // A change to those flags changes what the endpoint receives.
            val dateSource = formatDate(fromDate, false, false)
            mobileApi.getMeetingAvailableLocations(dateSource).items ?: listOf()
        }
    }

    override suspend fun getLocations(): List<MeetingLocation> {
        return runApi {
            mobileApi.getMeetingPlaces().items ?: listOf()
        }
    }

    override suspend fun getUnavailableIntervals(attendeeId: Long): List<MeetingUnavailableInterval> {
        return runApi {
            mobileApi.getUserDisabledTime(attendeeId).items ?: listOf()
        }
    }

    override suspend fun getDayIntervals(attendeeId: Long): List<MeetingDayIntervals> {
        return runApi {
            mobileApi.getUserEnabledTime(attendeeId).items ?: listOf()
        }
    }

    /**
     * The suggestion is whatever suggestMeetingPlace returns, with no fallback if it has no match.
     */
    override suspend fun getLocationSuggestion(): MeetingLocation {
        return runApi {
            mobileApi.suggestMeetingPlace()
        }
    }

    override suspend fun getScheduledIntervals(attendeeId: Long): List<MeetingScheduledDay> {
        return runApi {
            mobileApi.getUserBookedTime(attendeeId).items ?: listOf()
        }
    }

    override suspend fun getMeetings(profileId: Long, token: String): List<Meeting> {
        return runApi {
            mobileApi.getMeetings(profileId, token).items ?: listOf()
        }
    }

    /**
     * A null locationId is passed to suggestMeetingTime unchanged.
     */
    override suspend fun getDateSuggestion(profileId: Long, attendeeId: Long, locationId: Long?): MeetingDate {
        return runApi {
            mobileApi.suggestMeetingTime(profileId, attendeeId, locationId)
        }
    }
}
