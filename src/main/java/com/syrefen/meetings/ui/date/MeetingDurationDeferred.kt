package com.syrefen.meetings.ui.date

import com.syrefen.api.MeetingsApi
import java.util.concurrent.TimeUnit

// The API reports the meeting duration in minutes; it is used in milliseconds.
internal suspend fun meetingDurationDeferred(apiService: MeetingsApi): Long? {
    // A missing duration stays null rather than becoming zero, so callers must handle null.
    return apiService.getMeetingDuration().meetingDuration?.let {
        TimeUnit.MINUTES.toMillis(it.toLong())
    }
}
