package com.syrefen.chats.data

import java.util.Date

/**
 * A message of a room as the messages screen shows it: the row with its author's name, the message
 * it replies to, its attachment, link preview, mentions and reactions.
 */
data class Message2(
    val id: String,
    val roomId: String,
    val text: String,
    val attendeeId: Long,
    val status: ChatMessage.Status,
    val date: Date,
    val authorName: String?,
    val repliedMessage: MessageAttachment?,
    val image: ChatAttachment.Image?,
    val video: ChatAttachment.Video?,
    val file: ChatAttachment.File?,
    val url: ChatUrl?,
    val mentions: List<ChatMention>,
    val reactions: List<ChatReaction>,
) {
    /**
     * The quoted message of a reply, with the name of its author when the users table has it.
     */
    data class MessageAttachment(
        val messageId: String,
        val text: String,
        val attendeeName: String?,
        val attachment: ChatAttachment.Message.Attachment?,
    )
}
