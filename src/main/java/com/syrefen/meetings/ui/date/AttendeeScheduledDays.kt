/*
 * Fetches the meeting's scheduled days and flattens their intervals into one list, in day order
 * and then in each day's interval order.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.mobile.entities.MeetingScheduledDay
import com.syrefen.api.mobile.entities.MeetingScheduledInterval

internal suspend fun MeetingDateSelectionModel.attendeeScheduledDays(): List<MeetingScheduledInterval> =
    apiService
        .getScheduledIntervals(meetingId)
        .flatMapTo(ArrayList(), MeetingScheduledDay::intervals)
