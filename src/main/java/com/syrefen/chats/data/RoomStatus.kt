/*
 * Holds a room's ID, invitation status and type, with no dates or counts.
 */
package com.syrefen.chats.data

data class RoomStatus(
    val id: String,
    val invitationStatus: ChatInvitationStatus,
    val type: ChatRoom.Type,
)
