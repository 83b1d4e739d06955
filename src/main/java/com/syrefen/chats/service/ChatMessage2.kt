/*
 * Models a chat message as a sealed hierarchy with a direct variant and a group variant. Both
 * share a room id, message id, text, an optional replied message id and an optional attachment.
 * The direct variant also carries the room status and the recipient id. Each variant overrides
 * toString so its output starts with its kind.
 */
package com.syrefen.chats.service

import android.net.Uri
import com.syrefen.chats.data.ChatRoom

sealed class ChatMessage2(
    open val roomId: String,
    open val messageId: String,
    open val text: String,
    open val repliedMessageId: String? = null,
    open val attachment: Attachment? = null
) {

    /**
     * Describes an attached file by its Uri, display name and MIME type.
     */
    data class Attachment(val uri: Uri, val name: String, val mimeType: String)

    data class DirectMessage(
        override val roomId: String,
        override val messageId: String,
        override val text: String,
        override val repliedMessageId: String? = null,
        override val attachment: Attachment? = null,
        val roomStatus: ChatRoom.Status,
        val recipientId: Long
    ) : ChatMessage2(roomId, messageId, text, repliedMessageId, attachment) {

        override fun toString(): String =
            "Direct(roomId=$roomId, messageId=$messageId, text=$text, repliedMessageId=$repliedMessageId" +
                ", attachment=$attachment, roomStatus=$roomStatus, recipientId=$recipientId)"
    }

    /**
     * A message in a multi-party room, with no recipient id or room status.
     */
    data class GroupMessage(
        override val roomId: String,
        override val messageId: String,
        override val text: String,
        override val repliedMessageId: String? = null,
        override val attachment: Attachment? = null
    ) : ChatMessage2(roomId, messageId, text, repliedMessageId, attachment) {

        override fun toString(): String =
            "Group(roomId=$roomId, messageId=$messageId, text=$text, repliedMessageId=$repliedMessageId" +
                ", attachment=$attachment)"
    }

}
