/*
 * Each element of the observeRoomSettings list, pairing a room ID with its notification settings.
 */
package com.syrefen.chats.data

data class RoomNotificationSettings(
    val id: String,
    val settings: ChatRoom.NotificationSettings,
)
