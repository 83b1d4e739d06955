/*
 * Data for a room's last message, with sender and mentions.
 */
package com.syrefen.chats.data

import java.util.Date

data class LastMessage(
    val id: String,
    val roomId: String,
    val message: String,
    val attendeeId: Long,
    val updatedDate: Date,
    val username: String?,
    val mentions: List<ChatMention>
)
