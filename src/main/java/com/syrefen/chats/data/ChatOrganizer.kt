/*
 * Immutable value pairing an attendee ID with a room ID.
 */
package com.syrefen.chats.data

data class ChatOrganizer(
    val attendeeId: Long,
    val roomId: String,
)
