/*
 * Example: event 5, profile 7, name Sam gives attendee:5:7:Sam.
 */
package com.syrefen

/** The text of an attendee's QR badge. */
object AttendeeTokens {

    fun buildAttendeeToken(eventId: Long, profileId: Long, name: String): String =
        "attendee:$eventId:$profileId:$name"
}
