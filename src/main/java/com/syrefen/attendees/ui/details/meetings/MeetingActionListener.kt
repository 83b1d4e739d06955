/*
 * Callbacks for meeting actions keyed by proposer and attendee IDs; updateMeeting also takes a
 * table name, and performAction takes a MeetingAction.
 */
package com.syrefen.attendees.ui.details.meetings

import com.syrefen.meetings.MeetingAction

interface MeetingActionListener {

    fun restoreMeeting(proposerId: Long, attendeeId: Long)

    fun inviteToMeeting(proposerId: Long, attendeeId: Long)

    fun updateMeeting(id: Long, proposerId: Long, tableName: String)

    fun performAction(id: Long, proposerId: Long, attendeeId: Long, action: MeetingAction)

}
