/*
 * Fetches the current meeting's unavailable intervals from the API service and returns them
 * unchanged.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.mobile.entities.MeetingUnavailableInterval

internal suspend fun MeetingDateSelectionModel.attendeeUnavailableIntervals(): List<MeetingUnavailableInterval> =
    apiService.getUnavailableIntervals(meetingId)
