/*
 * Handles meeting actions for an attendee. updateMeeting moves the Flow navigation in the current
 * context to an attendee key, while the other actions open meeting screens through a navigator
 * that Koin injects lazily.
 */
package com.syrefen.attendees.ui.details

import android.content.Context
import com.syrefen.TimeSettingsNavigator
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.ui.details.meetings.MeetingActionListener
import com.syrefen.flow.ConditionalViewKey
import com.syrefen.meetings.MeetingAction
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AttendeeMeetingRouter(
    private val context: Context
) : MeetingActionListener, KoinComponent {

    private val meetingFeature: TimeSettingsNavigator by inject()

    override fun updateMeeting(eventId: Long, attendeeId: Long, attendeeName: String) {
        // The key always targets the CHAT tab, whatever tab the attendee screen last showed.
        val key = AttendeeKey(
            eventId,
            attendeeId,
            attendeeName,
            AttendeeTabType.CHAT,
            ConditionalViewKey.RecreatePolicy.once()
        )
        Flow.get(context).set(key)
    }

    override fun performAction(eventId: Long, attendeeId: Long, meetingId: Long, action: MeetingAction) {
        meetingFeature.openMeetingAction(context, eventId, attendeeId, meetingId, action)
    }

    override fun inviteToMeeting(eventId: Long, attendeeId: Long) {
        // No meeting exists yet, so the meeting id is null and the action is fixed to INVITE.
        meetingFeature.openMeetingAction(context, eventId, attendeeId, null, MeetingAction.INVITE)
    }

    override fun restoreMeeting(eventId: Long, attendeeId: Long) {
        // Opens time settings with a key built as for a new invite, with a null meeting id and
        // INVITE, rather than one built for an existing meeting.
        meetingFeature.openTimeSettings(
            context,
            eventId,
            meetingFeature.createMeetingKey(eventId, attendeeId, null, MeetingAction.INVITE)
        )
    }
}
