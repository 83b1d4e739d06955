/*
 * Navigation targets reachable from the meetings list screen.
 */
package com.syrefen.meetings.ui.list

interface MeetingsListRouter {

    fun openMeetingDetails(meetingId: Long, listOfAttendeeIds: String)
    fun openCalendar()
    fun openFilter()
    fun goBack()

}
