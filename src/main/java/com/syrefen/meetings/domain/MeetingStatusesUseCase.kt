/*
 * Contract for observing meeting statuses in an event as maps from attendee id to MeetingStatus,
 * for all attendees or a chosen set.
 */
package com.syrefen.meetings.domain

import com.syrefen.meetings.MeetingStatus
import kotlinx.coroutines.flow.Flow

public interface MeetingStatusesUseCase {

    public fun statusesForEvent(eventId: Long): Flow<Map<Long, MeetingStatus>>

    public fun statusesForAttendees(
        eventId: Long,
        attendeeIds: Collection<Long>,
    ): Flow<Map<Long, MeetingStatus>>
}
