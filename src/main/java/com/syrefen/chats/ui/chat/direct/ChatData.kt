/*
 * Immutable value holding the event id, attendee id and attendee name of one direct chat;
 * equality, hashing and text form cover all three fields, so two instances with the same values
 * are interchangeable as map or set keys.
 */
package com.syrefen.chats.ui.chat.direct

class ChatData(
    val eventId: Long,
    val attendeeId: Long,
    val attendeeName: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatData) return false

        if (eventId != other.eventId) return false
        if (attendeeId != other.attendeeId) return false
        if (attendeeName != other.attendeeName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + attendeeId.hashCode()
        result = 31 * result + attendeeName.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatData(eventId=$eventId, attendeeId=$attendeeId, attendeeName=$attendeeName)"
    }
}
