/*
 * Identifies a room by its ID, along with its status and type.
 */
package com.syrefen.chats.data

data class RoomInfo(
    val id: String,
    val status: ChatRoom.Status,
    val type: ChatRoom.Type,
)
