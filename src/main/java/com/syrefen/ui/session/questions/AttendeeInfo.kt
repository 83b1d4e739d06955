/*
 * Plain holder pairing an attendee's id and name with their event id.
 */
package com.syrefen.ui.session.questions

class AttendeeInfo(
        val attendeeId: Long,
        val eventId: Long,
        val attendeeName: String
)
