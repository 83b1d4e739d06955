/*
 * Returns a profile's unavailable intervals straight from the API call, with no mapping or
 * filtering.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.MeetingsApi
import com.syrefen.api.mobile.entities.MeetingUnavailableInterval

internal suspend fun userUnavailableIntervalsDeferred(
    apiService: MeetingsApi,
    profileId: Long
): List<MeetingUnavailableInterval> {
    return apiService.getUnavailableIntervals(profileId)
}
