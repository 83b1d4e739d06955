/*
 * Declares suspend data-access operations for chat attachments, with one insert for each
 * attachment kind and lookups by message id. insertAttachments sorts a mixed list into those
 * inserts.
 */
package com.syrefen.chats.data

import com.syrefen.chats.data.ChatAttachment.File
import com.syrefen.chats.data.ChatAttachment.Image
import com.syrefen.chats.data.ChatAttachment.Message
import com.syrefen.chats.data.ChatAttachment.Type
import com.syrefen.chats.data.ChatAttachment.Video

interface ChatAttachmentsDao {

    suspend fun insertImage(attachment: Image)

    suspend fun insertVideo(attachment: Video)

    suspend fun insertFile(attachment: File)

    suspend fun insertMessage(attachment: Message)

    /**
     * Items are inserted one at a time in list order. If an insert throws, the loop stops and the
     * remaining items are skipped.
     */
    suspend fun insertAttachments(attachments: List<ChatAttachment>) {
        for (attachment in attachments) {
            when (attachment) {
                is Message -> insertMessage(attachment)
                is Image -> insertImage(attachment)
                is Video -> insertVideo(attachment)
                is File -> insertFile(attachment)
            }
        }
    }

    suspend fun getMessage(messageId: String): Message?

    suspend fun getAttachmentType(messageId: String): Type
}
