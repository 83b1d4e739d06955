/*
 * Models chat attachments as a sealed hierarchy of images, videos, files and quoted messages, each
 * tied to a parent message id. A Message can hold one nested Attachment of its own. That
 * Attachment's type and the top-level Type both list IMAGE and FILE, and small factory classes
 * rebuild either one from its ordinal.
 */
package com.syrefen.chats.data

import java.util.Date

sealed class ChatAttachment {

    data class Image(
        val parentMessageId: String,
        val title: String,
        val preview: String? = null,
        val url: String,
        val type: String,
        val width: Int? = null,
        val height: Int? = null,
        val description: String? = null
    ) : ChatAttachment()

    data class Video(
        val parentMessageId: String,
        val title: String,
        val url: String,
        val type: String
    ) : ChatAttachment()

    data class File(
        val parentMessageId: String,
        val title: String,
        val url: String,
        val type: String?
    ) : ChatAttachment()

    data class Message(
        val parentMessageId: String,
        val messageId: String,
        val text: String,
        val date: Date,
        val attendeeId: Long,
        val attachment: Attachment?
    ) : ChatAttachment() {

        data class Attachment(
            val url: String,
            val type: Type,
            val fileName: String,
            val imageWidth: Int?,
            val imageHeight: Int?
        ) {
            /**
             * The factory below converts by ordinal, so the order of these constants fixes the
             * numbers: IMAGE is 0 and FILE is 1.
             */
            enum class Type {
                IMAGE, FILE
            }

            // Maps attachment types to and from their ordinal values
            class AttachmentTypeFactory {

                fun getOrdinal(type: Type) = type.ordinal

                /**
                 * Indexes values() directly: fromOrdinal(1) gives FILE, and any value outside 0..1
                 * throws ArrayIndexOutOfBoundsException.
                 */
                fun fromOrdinal(i: Int) = Type.values()[i]
            }
        }
    }

    /**
     * This is a separate enum from Attachment.Type even though it has the same constants, and it
     * is the type that getAttachmentType returns.
     */
    enum class Type {

        IMAGE,
        FILE;

        class TypeFactory {

            fun fromOrdinal(i: Int) = Type.values()[i]
        }
    }
}
