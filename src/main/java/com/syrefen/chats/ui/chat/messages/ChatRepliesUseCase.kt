/*
 * Builds the quoted-reply data shown with chat messages, in two forms. buildRepliedMessage
 * converts an already-loaded reply attachment into a ChatMessageItem.RepliedMessage without
 * touching storage. getRepliedMessageViewModel looks a message id up through the DAOs on the IO
 * dispatcher. Both turn stored attachment paths into full URLs with ChatUrlBuilder.eventUrl for
 * the given event. Both show images by a localized italic label instead of a file name. The lookup
 * tries regular messages first, then attachment messages, and uses a localized placeholder when
 * the author's name is not found.
 */
package com.syrefen.chats.ui.chat.messages

import android.content.Context
import androidx.core.text.buildSpannedString
import androidx.core.text.italic
import com.syrefen.chats.R
import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatAttachment.Message.Attachment.Type.FILE
import com.syrefen.chats.data.ChatAttachment.Message.Attachment.Type.IMAGE
import com.syrefen.chats.data.ChatAttachmentsDao
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatUsersDao
import com.syrefen.chats.data.Message2
import com.syrefen.chats.service.ChatUrlBuilder
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Holds no state of its own; every result comes from the arguments plus the injected URL builder
 * and DAOs.
 */
internal class ChatRepliesUseCase(
        private val urls: ChatUrlBuilder,
        private val usersDao: ChatUsersDao,
        private val messagesDao: ChatMessagesDao,
        private val attachmentsDao: ChatAttachmentsDao
) {

    fun buildRepliedMessage(
            context: Context,
            eventId: Long,
            repliedMessage: Message2.MessageAttachment?
    ): ChatMessageItem.RepliedMessage? {
        // A null input yields null, so callers can pass an optional reply straight through.
        return if (repliedMessage == null) {
            null
        } else {
            val id = repliedMessage.messageId
            val text = repliedMessage.text
            // A missing author name becomes an empty string here, whereas the lookup path below
            // substitutes a placeholder text.
            val name = repliedMessage.attendeeName.orEmpty()
            val attachment = repliedMessage.attachment
            val repliedAttachment = if (attachment == null) {
                null
            } else {
                // Images get a fixed italic label, so two replied images look identical; every
                // other type shows its stored file name.
                val attName = when (attachment.type) {
                    IMAGE -> {
                        buildSpannedString {
                            italic {
                                append(context.getString(R.string.chat_attachment_image))
                            }
                        }
                    }
                    else -> attachment.fileName
                }

                // The URL is resolved per event, so a different eventId yields a different URL for
                // the same stored attachment path.
                val attUrl = urls.eventUrl(eventId, attachment.url)
                val attType = mapRepliedAttachmentType(attachment.type)

                ChatMessageItem.RepliedMessage.RepliedAttachment(
                        title = attName,
                        url = attUrl,
                        type = attType
                )
            }

            ChatMessageItem.RepliedMessage(
                    messageId = id,
                    message = text,
                    authorName = name,
                    attachment = repliedAttachment
            )
        }
    }

    /**
     * Runs the lookups on the IO dispatcher. Returns null only when the id matches
     * neither a regular message nor an attachment message.
     */
    suspend fun getRepliedMessageViewModel(
            context: Context,
            eventId: Long,
            messageId: String
    ): RepliedMessage? = withContext(Dispatchers.IO) {
        // Regular messages are checked first, so an id present in both sources always resolves to
        // the regular message.
        val message = messagesDao.getMessageById(messageId)

        if (message == null) {
            // Not a regular chat message: look it up among the attachment messages
            val attachMsg = attachmentsDao.getMessage(messageId)

            if (attachMsg == null) {
                null
            } else {
                // A missing attachment stays null rather than failing, so text-only attachment
                // messages still produce a reply.
                val attachment = attachMsg.attachment?.let { attachment ->
                    ChatMessages.Attachment(
                            url = urls.eventUrl(eventId, attachment.url),
                            name = attachment.fileName,
                            type = when (attachment.type) {
                                // This when has no else branch, so adding a type to the data model
                                // stops it compiling until the new type is mapped here.
                                IMAGE -> ChatMessages.Attachment.Type.IMAGE
                                FILE -> ChatMessages.Attachment.Type.FILE
                            }
                    )
                }

                // An unknown or deleted author falls back to a localized label, so authorName is
                // never null.
                val authorName = usersDao.getUserName(attachMsg.attendeeId)
                        ?: context.getString(R.string.chat_author_deleted)

                RepliedMessage(
                        messageId = messageId,
                        authorName = authorName,
                        text = attachMsg.text,
                        attachment = attachment
                )
            }
        } else {
            // Image takes precedence over video, video over file
            val attachment = message.image?.let { image ->
                ChatMessages.Attachment(
                        url = urls.eventUrl(eventId, image.url),
                        name = buildSpannedString {
                            italic {
                                append(context.getString(R.string.chat_attachment_image))
                            }
                        },
                        type = ChatMessages.Attachment.Type.IMAGE
                )
            } ?: message.video?.let { video ->
                ChatMessages.Attachment(
                        url = urls.eventUrl(eventId, video.url),
                        name = video.title,
                        type = ChatMessages.Attachment.Type.FILE
                )
            } ?: message.file?.let { file ->
                ChatMessages.Attachment(
                        url = urls.eventUrl(eventId, file.url),
                        name = file.title,
                        type = ChatMessages.Attachment.Type.FILE
                )
            }

            // Author resolution mirrors the attachment-message branch, including the
            // deleted-author label.
            val authorName = usersDao.getUserName(message.attendeeId)
                    ?: context.getString(R.string.chat_author_deleted)

            // messageId echoes the requested id rather than a value read back from the row.
            RepliedMessage(
                    messageId = messageId,
                    authorName = authorName,
                    text = message.message,
                    attachment = attachment
            )
        }
    }
}
