/*
 * Value linking an attendee ID to a room ID.
 */
package com.syrefen.chats.data

data class ChatRoomUser(
    val roomId: String,
    val attendeeId: Long,
)
