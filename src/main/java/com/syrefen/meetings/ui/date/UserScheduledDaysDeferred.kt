/*
 * Fetches a profile's scheduled intervals from the API and flattens every returned group's
 * intervals into one list.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.MeetingsApi
import com.syrefen.api.mobile.entities.MeetingScheduledInterval

internal suspend fun userScheduledDaysDeferred(
    apiService: MeetingsApi,
    profileId: Long
): List<MeetingScheduledInterval> {
    return apiService.getScheduledIntervals(profileId).flatMap {
        it.intervals
    }
}
