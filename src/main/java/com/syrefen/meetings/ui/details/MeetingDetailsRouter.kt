/*
 * Carries out navigation requests for the meeting details screen. Opening an attendee's chat goes
 * through the injected AttendeeNavigator, and two screens are reached by handing keys to the Flow
 * found from the context. Closing triggers a back press on the host activity.
 */
package com.syrefen.meetings.ui.details

import android.content.Context
import com.syrefen.AttendeeNavigator
import com.syrefen.RecreateStrategy
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.meetings.ui.date.MeetingDateSelectionKey
import com.syrefen.meetings.ui.locations.list.MeetingLocationsKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.requireActivity

internal class MeetingDetailsRouter(private val context: Context) : Navigator, KoinComponent {

    /**
     * Injected lazily, so Koin resolves it on first use.
     */
    private val navigator by inject<AttendeeNavigator>()

    override fun openSession(eventId: Long, attendeeId: Long, attendeeName: String) {
        // Always opens the chat tab with RecreateStrategy.ONCE.
        navigator.openAttendee(
            context, eventId, attendeeId, attendeeName, AttendeeTabType.CHAT, RecreateStrategy.ONCE
        )
    }

    override fun openAttendees(meetingId: Long, attendeeId: Long) {
        Flow.get(context).set(MeetingLocationsKey(meetingId, attendeeId))
    }

    override fun openRating(meetingId: Long, attendeeId: Long) {
        Flow.get(context).set(MeetingDateSelectionKey(meetingId, attendeeId))
    }

    override fun close() {
        context.requireActivity().onBackPressed()
    }

}
