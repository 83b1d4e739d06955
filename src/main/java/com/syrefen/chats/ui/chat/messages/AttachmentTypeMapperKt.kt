/*
 * Maps the attachment type of a replied message to the item type the adapter shows: only IMAGE
 * stays IMAGE, and every other type becomes FILE.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem

internal fun mapRepliedAttachmentType(
    type: ChatAttachment.Message.Attachment.Type
): ChatMessageItem.RepliedMessage.RepliedAttachment.Type {
    return when (type) {
        ChatAttachment.Message.Attachment.Type.IMAGE -> ChatMessageItem.RepliedMessage.RepliedAttachment.Type.IMAGE
        else -> ChatMessageItem.RepliedMessage.RepliedAttachment.Type.FILE
    }
}
