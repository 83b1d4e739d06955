/*
 * Callback that receives the AttendeeInfo for a tapped attendee.
 */
package com.syrefen.ui.session.questions

interface AttendeeClickListener {

    fun onAttendeeClick(info: AttendeeInfo)
}
