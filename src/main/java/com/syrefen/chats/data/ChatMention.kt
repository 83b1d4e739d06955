package com.syrefen.chats.data

/**
 * A mention of [attendeeId] (0 for everybody) in a message, spanning [start] until [end] of its text.
 */
data class ChatMention(
    val messageId: String,
    val attendeeId: Long,
    val name: String?,
    val start: Int,
    val end: Int,
)
