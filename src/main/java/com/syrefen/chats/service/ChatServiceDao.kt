/*
 * Keeps outgoing chat messages, and messages delivered with notifications, in the local database.
 * Creating a message goes through newMessage, which stores a PENDING row plus its reply and
 * attachment rows. findMessage later rebuilds a ChatMessage2 by reading those same rows back
 * through the message id. Reads use ChatSql with column names, writes mostly go through the
 * sibling DAOs, and addUnread runs a single UPDATE in its own transaction.
 */
package com.syrefen.chats.service

import android.net.Uri
import app.uuid.toShortString
import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatMessage
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.data.ChatRoomUser
import com.syrefen.chats.data.ChatSql
import com.syrefen.chats.data.RoomInfo
import com.syrefen.chats.data.date
import com.syrefen.chats.data.int
import com.syrefen.chats.data.intOrNull
import com.syrefen.chats.data.long
import com.syrefen.chats.data.str
import com.syrefen.chats.data.strOrNull
import java.util.Date
import java.util.UUID

/**
 * Stores outgoing messages until the server has them, and messages that come with notifications.
 */
abstract class ChatServiceDao(database: ChatDatabase) {
    private val roomsDao = database.roomsDao()
    private val messagesDao = database.messagesDao()
    private val attachmentsDao = database.attachmentsDao()
    private val usersDao = database.usersDao()

    /**
     * Runs this class's hand-written queries against the same database as the DAOs above.
     */
    private val sql = ChatSql(database)

    /**
     * Type and status are stored as enum ordinals, so reordering or removing constants of those
     * enums misreads existing rows, and an ordinal out of range throws.
     */
    private suspend fun getMessage(messageId: String): ChatMessage? =
        sql.one("SELECT * FROM messages WHERE id = ?", messageId) {
            ChatMessage(
                it.str("id"), ChatMessage.Type.values()[it.int("type")], ChatMessage.Status.values()[it.int("status")], it.str("message"),
                it.long("attendeeId"), it.str("roomId"), it.date("updatedDate"), it.date("createdDate"), it.strOrNull("localId")
            )
        }

    private suspend fun getRoomInfo(roomId: String): RoomInfo? = sql.one("SELECT id, status, type FROM rooms WHERE id = ? LIMIT 1", roomId) {
        RoomInfo(it.str("id"), ChatRoom.Status.values()[it.int("status")], ChatRoom.Type.values()[it.int("type")])
    }

    /** The other member of a direct room than [attendeeId]. */
    private suspend fun getRecipientId(roomId: String, attendeeId: Long): Long? =
        sql.one("SELECT attendeeId FROM roomUsers WHERE roomId = ? AND attendeeId <> ? LIMIT 1", roomId, attendeeId) { it.long("attendeeId") }

    private suspend fun getRepliedMessageId(messageId: String): String? =
        sql.one("SELECT messageId FROM attachedMessages WHERE parentMessageId = ?", messageId) { it.str("messageId") }

    private suspend fun getImage(messageId: String): ChatAttachment.Image? = sql.one("SELECT * FROM attachedImages WHERE parentMessageId = ?", messageId) {
        ChatAttachment.Image(
            it.str("parentMessageId"), it.str("title"), it.strOrNull("preview"), it.str("url"), it.str("type"), it.intOrNull("width"),
            it.intOrNull("height"), it.strOrNull("description")
        )
    }

    private suspend fun getFile(messageId: String): ChatAttachment.File? = sql.one("SELECT * FROM attachedFiles WHERE parentMessageId = ?", messageId) {
        ChatAttachment.File(it.str("parentMessageId"), it.str("title"), it.str("url"), it.strOrNull("type"))
    }

    /**
     * Only the row of that room and profile is touched; when no row matches, nothing changes.
     */
    private suspend fun addUnread(roomId: String, profileId: Long, date: Date) {
        sql.exec("UPDATE rooms SET unread = unread + 1, updatedDate = ? WHERE id = ? AND profileId = ?", date, roomId, profileId)
    }

    /**
     * A pending message from [serviceId] to [recipientId]; without [roomId] a local direct room is
     * made for it, created on the server when the message is sent.
     */
    open suspend fun createDirectMessage(
        serviceId: Long,
        recipientId: Long,
        text: CharSequence?,
        roomId: String?,
        repliedMessageId: String?,
        attachment: ChatSession.Attachment?
    ): ChatMessage2 {
        // With no roomId, a fresh short UUID names a local DIRECT room with PENDING status and
        // WAITING invitation, an empty name, zero unread and both dates set to now; only the
        // recipient is added as a member.
        val id = roomId ?: UUID.randomUUID().toShortString().also {
            val now = Date()
            roomsDao.insertRoom(
                ChatRoom(
                    it, serviceId, ChatRoom.Type.DIRECT, "", 0, false, ChatRoom.Status.PENDING,
                    ChatInvitationStatus.WAITING, now, now, ChatRoom.NotificationSettings.DEFAULT
                )
            )
            usersDao.insertMembership(ChatRoomUser(it, recipientId))
        }
        val message = newMessage(serviceId, id, text, repliedMessageId, attachment)
        // Reads the status back from the stored room, falling back to PENDING when no row is
        // found.
        val status = getRoomInfo(id)?.status ?: ChatRoom.Status.PENDING
        return ChatMessage2.DirectMessage(id, message.id, message.message, repliedMessageId, attachment?.toOutgoing(), status, recipientId)
    }

    open suspend fun createGroupMessage(
        serviceId: Long,
        roomId: String,
        text: CharSequence?,
        repliedMessageId: String?,
        attachment: ChatSession.Attachment?
    ): ChatMessage2 {
        val message = newMessage(serviceId, roomId, text, repliedMessageId, attachment)
        return ChatMessage2.GroupMessage(roomId, message.id, message.message, repliedMessageId, attachment?.toOutgoing())
    }

    /** The outgoing message stored under [messageId], or null when there is none. */
    open suspend fun findMessage(messageId: String): ChatMessage2? {
        // Returns null when the message, its room or, for a direct room, a member other than the
        // author is missing.
        val message = getMessage(messageId) ?: return null
        val room = getRoomInfo(message.roomId) ?: return null
        val repliedMessageId = getRepliedMessageId(messageId)
        // An image wins over a file when both exist; a file with no type gets an empty MIME type.
        val attachment = getImage(messageId)?.let { ChatMessage2.Attachment(Uri.parse(it.url), it.title, it.type) }
            ?: getFile(messageId)?.let { ChatMessage2.Attachment(Uri.parse(it.url), it.title, it.type.orEmpty()) }
        return when (room.type) {
            ChatRoom.Type.DIRECT -> ChatMessage2.DirectMessage(
                message.roomId, messageId, message.message, repliedMessageId, attachment, room.status,
                getRecipientId(message.roomId, message.attendeeId) ?: return null
            )
            else -> ChatMessage2.GroupMessage(message.roomId, messageId, message.message, repliedMessageId, attachment)
        }
    }

    /**
     * Stores a message that came with a notification, with its room when the profile doesn't have
     * it yet; [unread] counts it as unread in its room.
     */
    open suspend fun insertMessage(message: ChatMessage, roomName: String, roomType: ChatRoom.Type, profileId: Long, unread: Boolean) {
        // A room is created only when it is missing, as SYNCED and ACCEPTED, with Date(0) and the
        // message's updatedDate as its dates; an existing room keeps its fields.
        if (getRoomInfo(message.roomId) == null) {
            roomsDao.insertRoom(
                ChatRoom(
                    message.roomId, profileId, roomType, roomName, 0, false, ChatRoom.Status.SYNCED,
                    ChatInvitationStatus.ACCEPTED, Date(0), message.updatedDate, ChatRoom.NotificationSettings.DEFAULT
                )
            )
        }
        // A message id that is already stored is skipped entirely, so a repeated notification
        // neither duplicates the row nor bumps unread again.
        if (!messagesDao.hasMessage(message.id)) {
            messagesDao.insertMessage(message)
            if (unread) addUnread(message.roomId, profileId, message.updatedDate)
        }
    }

    private suspend fun newMessage(
        serviceId: Long,
        roomId: String,
        text: CharSequence?,
        repliedMessageId: String?,
        attachment: ChatSession.Attachment?
    ): ChatMessage {
        val now = Date()
        // Every new message gets a fresh short UUID, UNSPECIFIED type and PENDING status; null
        // text is stored as an empty string.
        val message = ChatMessage(
            UUID.randomUUID().toShortString(), ChatMessage.Type.UNSPECIFIED, ChatMessage.Status.PENDING,
            text?.toString().orEmpty(), serviceId, roomId, now, now
        )
        messagesDao.insertMessage(message)
        // The reply row is written only when the replied message exists locally; it copies that
        // message's id, text, creation date and author.
        repliedMessageId?.let { messagesDao.getMessageById(it) }?.let {
            attachmentsDao.insertMessage(ChatAttachment.Message(message.id, it.id, it.message, it.createdDate, it.attendeeId, null))
        }
        // Attachments keep the local uri as a string, and images start without a preview; with no
        // attachment, nothing more is written.
        when (attachment) {
            is ChatSession.Attachment.Image -> attachmentsDao.insertImage(
                ChatAttachment.Image(message.id, attachment.name, null, attachment.uri.toString(), attachment.mimeType, attachment.width, attachment.height)
            )
            is ChatSession.Attachment.File -> attachmentsDao.insertFile(
                ChatAttachment.File(message.id, attachment.name, attachment.uri.toString(), attachment.mimeType)
            )
            null -> Unit
        }
        return message
    }

    private fun ChatSession.Attachment.toOutgoing() = ChatMessage2.Attachment(uri, name, mimeType)
}
