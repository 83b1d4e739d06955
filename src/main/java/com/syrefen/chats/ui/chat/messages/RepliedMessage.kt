package com.syrefen.chats.ui.chat.messages

/**
 * A message being replied to, with optional author and attachment.
 */
data class RepliedMessage(
    val messageId: String,
    val authorName: String?,
    val text: String,
    val attachment: ChatMessages.Attachment?
)
