/*
 * Row-style summary of one room: its unread count, invitation status, update and last-seen dates,
 * name and type.
 */
package com.syrefen.chats.data

import java.util.Date

data class Room(
    val id: String,
    val unread: Int,
    val invitationStatus: ChatInvitationStatus,
    val updatedDate: Date,
    val lastSeenDate: Date,
    val name: String,
    val type: ChatRoom.Type,
)
