/*
 * Builds string keys from ids, for example meetingKey(7) gives "meetings.7".
 */
package com.syrefen.notifications.data

internal fun meetingKey(meetingId: Long): String {
    return "meetings.$meetingId"
}

internal fun questionKey(eventId: Long, sessionId: Long): String {
    return "questions.eventId-$eventId.session-$sessionId"
}
