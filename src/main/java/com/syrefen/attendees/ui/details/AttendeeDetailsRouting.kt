/*
 * Groups the info router and the meeting action listener that the details screen routes through.
 */
package com.syrefen.attendees.ui.details

import com.syrefen.attendees.ui.details.info.AttendeeInfoRouter as InfoRouter
import com.syrefen.attendees.ui.details.meetings.MeetingActionListener

internal interface AttendeeDetailsRouting {
    val infoRouter: InfoRouter
    val meetingRouter: MeetingActionListener
}
