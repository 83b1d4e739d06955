/*
 * Navigation and device actions the presenter delegates to. Each can* check is asked before the
 * matching action is added to an action sheet, while openLink and openNoteEditor are called
 * without a check.
 */
package com.syrefen.attendees.ui.details.info

import com.syrefen.attendees.data.AttendeeContacts

internal interface AttendeeInfoRouter {

    fun openLink(link: String)

    fun sendEmail(email: String)

    fun canSendEmail(email: String): Boolean

    fun openAttendee(attendee: AttendeeContacts)

    fun canCall(phone: String): Boolean

    fun callPhone(phone: String)

    fun canSendSms(phone: String): Boolean

    fun sendSms(phone: String)

    fun openNoteEditor(eventId: Long, sessionId: Long, title: String?)
}
