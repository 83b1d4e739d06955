/*
 * Chat user: numeric attendee id, display name and version.
 */
package com.syrefen.chats.data

data class ChatUser(
    val attendeeId: Long,
    val name: String,
    val version: Long
)
