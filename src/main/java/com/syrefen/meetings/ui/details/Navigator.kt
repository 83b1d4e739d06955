/*
 * Declares navigation targets for the details screen. openSession takes a String session id, while
 * openRating takes a Long.
 */
package com.syrefen.meetings.ui.details

internal interface Navigator {

    fun close()

    fun openAttendees(eventId: Long, meetingId: Long)

    fun openSession(eventId: Long, trackId: Long, sessionId: String)

    fun openRating(eventId: Long, sessionId: Long)

}
