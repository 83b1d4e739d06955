/*
 * Hand-written SQL behind the chat DAOs, each going through its own ChatSql over the DAO's
 * ChatDatabase. Writes are single statements. Methods that must change several rows together
 * either run their loop inside withTransaction or wrap the inherited body in it, so a failure
 * rolls the whole group back. Reads map each cursor row with the private Cursor extensions below,
 * and every enum column is read back as an index into values(), so the enum order is part of the
 * stored data.
 */
package com.syrefen.chats.data

import android.database.Cursor
import androidx.room.withTransaction
import com.syrefen.chats.service.ChatMessageDetails
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The DAO implementations of ChatDatabase, written in the shape of Room's generated ones: the
// queries of each DAO, REPLACE inserts, and @Transaction methods run in one database transaction.

private val MESSAGE_TABLES = arrayOf(
    "messages", "users", "attachedMessages", "attachedImages", "attachedVideos", "attachedFiles", "urls", "mentions", "reactions"
)

/**
 * Column names must match the rooms table. Each enum column is read as an ordinal, and a value
 * outside values() throws ArrayIndexOutOfBoundsException.
 */
private fun Cursor.toRoom() = ChatRoom(
    str("id"), long("profileId"), ChatRoom.Type.values()[int("type")], str("name"), int("unread"), bool("hidden"),
    ChatRoom.Status.values()[int("status")], ChatInvitationStatus.values()[int("invitationStatus")],
    date("lastSeenDate"), date("updatedDate"), ChatRoom.NotificationSettings.values()[int("notificationSettings")]
)

/**
 * The smaller row shape used by the list and direct-room queries; it reads fewer columns than
 * toRoom.
 */
private fun Cursor.toRoomItem() = Room(
    str("id"), int("unread"), ChatInvitationStatus.values()[int("invitationStatus")], date("updatedDate"),
    date("lastSeenDate"), str("name"), ChatRoom.Type.values()[int("type")]
)

/**
 * localId may be null; the other text columns are read through str.
 */
private fun Cursor.toMessage() = ChatMessage(
    str("id"), ChatMessage.Type.values()[int("type")], ChatMessage.Status.values()[int("status")], str("message"),
    long("attendeeId"), str("roomId"), date("updatedDate"), date("createdDate"), strOrNull("localId")
)

private fun Cursor.toUser() = ChatUser(long("attendeeId"), str("name"), long("version"))

private fun Cursor.toMention() =
    ChatMention(str("messageId"), long("attendeeId"), strOrNull("attendeeName"), int("startPosition"), int("endPosition"))

private fun Cursor.toReaction() = ChatReaction(str("messageId"), str("reaction"), long("attendeeId"))

/**
 * Reads quote columns with an optional prefix, so one mapping serves both the attachedMessages
 * table, with no prefix, and readMessages' aliased join, where prefix q_ reads q_text, q_date and
 * so on. The nested attachment exists only when attachmentUrl is non-null. insertMessage writes
 * null there when the quote has no attachment, and the other attachment columns are then never
 * read.
 */
private fun Cursor.toQuote(prefix: String = "") = ChatAttachment.Message(
    str("${prefix}parentMessageId"), str("${prefix}messageId"), str("${prefix}text"), date("${prefix}date"), long("${prefix}attendeeId"),
    strOrNull("${prefix}attachmentUrl")?.let {
        ChatAttachment.Message.Attachment(
            it, ChatAttachment.Message.Attachment.Type.values()[int("${prefix}attachmentType")], str("${prefix}attachmentFileName"),
            intOrNull("${prefix}attachmentImageWidth"), intOrNull("${prefix}attachmentImageHeight")
        )
    }
)

/**
 * Most statements filter on both id and profileId, so each call touches only the given profile's
 * row of the room.
 */
class ChatRoomsDao_Impl(private val database: ChatDatabase) : ChatRoomsDao(database) {
    private val sql = ChatSql(database)

    // Runs the block in one Room transaction, which is committed when the block returns and rolled
    // back when it throws.
    override suspend fun runTransaction(block: suspend () -> Unit) = database.withTransaction { block() }

    // Wraps the inherited saveRoom so that every write it makes with these arguments commits or
    // rolls back together.
    override suspend fun saveRoom(room: ChatRoom, users: List<ChatUser>, messageVersion: ChatMessageDetails?) =
        database.withTransaction { super.saveRoom(room, users, messageVersion) }

    override suspend fun insertRoom(room: ChatRoom) {
        // On a clash with a unique key, REPLACE deletes the old row and inserts this one, so every
        // column, unread and lastSeenDate included, takes the values from room.
        sql.exec(
            "INSERT OR REPLACE INTO `rooms` (`id`,`profileId`,`type`,`name`,`unread`,`hidden`,`status`,`invitationStatus`,`lastSeenDate`,`updatedDate`,`notificationSettings`) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
            room.id, room.profileId, room.type, room.name, room.unread, room.hidden, room.status, room.invitationStatus,
            room.lastSeenDate, room.updatedDate, room.notificationSettings
        )
    }

    override suspend fun deleteRoom(roomId: String, profileId: Long) {
        sql.exec("DELETE FROM rooms WHERE id = ? AND profileId = ?", roomId, profileId)
    }

    override suspend fun findRoomIdsByStatus(profileId: Long, status: ChatRoom.Status): List<String> =
        sql.list("SELECT id FROM rooms WHERE profileId = ? AND status = ?", profileId, status) { it.str("id") }

    // Reads the stamp that readRoom writes.
    override suspend fun getLastReadDate(roomId: String, profileId: Long): Date? =
        sql.one("SELECT lastSeenDate FROM rooms WHERE id = ? AND profileId = ?", roomId, profileId) { it.date("lastSeenDate") }

    override suspend fun updateInvitationStatus(roomId: String, profileId: Long, status: ChatInvitationStatus) {
        sql.exec("UPDATE rooms SET invitationStatus = ? WHERE id = ? AND profileId = ?", status, roomId, profileId)
    }

    // EXISTS always yields one row of 0 or 1; comparing with true turns a null result into false.
    override suspend fun isMember(roomId: String, profileId: Long): Boolean =
        sql.one("SELECT EXISTS(SELECT 1 FROM rooms WHERE id = ? AND profileId = ?) AS member", roomId, profileId) { it.bool("member") } == true

    // When the profile has several direct rooms containing the attendee, ORDER BY status DESC
    // picks the one with the highest stored status, which is the enum index that toRoom reads
    // back.
    override suspend fun findDirectRoomId(profileId: Long, attendeeId: Long): String? = sql.one(
        "SELECT r.id FROM rooms r JOIN roomUsers u ON u.roomId = r.id WHERE r.profileId = ? AND r.type = ? AND u.attendeeId = ? ORDER BY r.status DESC LIMIT 1",
        profileId, ChatRoom.Type.DIRECT, attendeeId
    ) { it.str("id") }

    // Writes the hidden column, which observeRooms filters on, so a muted room drops out of the
    // room list.
    override suspend fun setMuted(roomId: String, profileId: Long, muted: Boolean) {
        sql.exec("UPDATE rooms SET hidden = ? WHERE id = ? AND profileId = ?", muted, roomId, profileId)
    }

    // Clears the unread count and stamps lastSeenDate with the current time; getLastReadMessage
    // then looks only at messages created after that stamp.
    override suspend fun readRoom(roomId: String, profileId: Long) {
        sql.exec("UPDATE rooms SET unread = 0, lastSeenDate = ? WHERE id = ? AND profileId = ?", Date(), roomId, profileId)
    }

    // Filters by id only, so when several profiles have a row for the same room id, any one of
    // those rows may be returned.
    override fun get(roomId: String): Flow<RoomStatus?> = sql.flow(arrayOf("rooms"), "SELECT id, invitationStatus, type FROM rooms WHERE id = ? LIMIT 1", roomId) {
        RoomStatus(it.str("id"), ChatInvitationStatus.values()[it.int("invitationStatus")], ChatRoom.Type.values()[it.int("type")])
    }.map { it.firstOrNull() }

    // Emits the id of the direct room with the attendee, following observeDirectRoom, or null when
    // there is none.
    override fun observeTitles(profileId: Long, attendeeId: Long): Flow<String?> = observeDirectRoom(profileId, attendeeId).map { it?.id }

    override fun observeRoomTitle(roomId: String): Flow<String?> =
        sql.flow(arrayOf("rooms"), "SELECT name FROM rooms WHERE id = ? LIMIT 1", roomId) { it.str("name") }.map { it.firstOrNull() }

    /** Whether the profile is a member of the room (GroupChatModel: false leaves the chat unavailable). */
    override fun observeIsMuted(roomId: String, profileId: Long): Flow<Boolean> =
        sql.flow(arrayOf("rooms"), "SELECT EXISTS(SELECT 1 FROM rooms WHERE id = ? AND profileId = ?) AS member", roomId, profileId) { it.bool("member") }
            .map { it.firstOrNull() ?: false }

    // Passes both rooms and roomUsers because the join reads membership; the ordering rule is the
    // same as in findDirectRoomId.
    override fun observeDirectRoom(profileId: Long, attendeeId: Long): Flow<Room?> = sql.flow(
        arrayOf("rooms", "roomUsers"),
        "SELECT r.* FROM rooms r JOIN roomUsers u ON u.roomId = r.id WHERE r.profileId = ? AND r.type = ? AND u.attendeeId = ? ORDER BY r.status DESC LIMIT 1",
        profileId, ChatRoom.Type.DIRECT, attendeeId
    ) { it.toRoomItem() }.map { it.firstOrNull() }

    // Sorted by updatedDate with the newest first; rows with hidden set, as setMuted writes it,
    // are left out.
    override fun observeRooms(profileId: Long): Flow<List<Room>> =
        sql.flow(arrayOf("rooms"), "SELECT * FROM rooms WHERE profileId = ? AND hidden = 0 ORDER BY updatedDate DESC", profileId) { it.toRoomItem() }

    /** The members of a room. */
    fun roomUsers(roomId: String): List<Long> =
        sql.listNow("SELECT attendeeId FROM roomUsers WHERE roomId = ?", roomId) { it.long("attendeeId") }

    // Not a suspend function: the query runs on the caller's thread and returns the full ChatRoom,
    // or null when the profile has no row for the room.
    internal fun row(roomId: String, profileId: Long): ChatRoom? =
        sql.listNow("SELECT * FROM rooms WHERE id = ? AND profileId = ?", roomId, profileId) { it.toRoom() }.firstOrNull()
}

/**
 * Users are stored once per attendeeId and shared across rooms, while roomUsers links them to
 * rooms.
 */
class ChatUsersDao_Impl(private val database: ChatDatabase) : ChatUsersDao {
    private val sql = ChatSql(database)

    /**
     * Replaces the whole user row, so both name and version come from user.
     */
    override suspend fun upsertUser(user: ChatUser) {
        sql.exec("INSERT OR REPLACE INTO `users` (`attendeeId`,`name`,`version`) VALUES (?,?,?)", user.attendeeId, user.name, user.version)
    }

    /**
     * insertUser and insertUsers run the interface's default bodies inside one transaction.
     */
    override suspend fun insertUser(inChatUsers: ChatUser) = database.withTransaction { super.insertUser(inChatUsers) }

    override suspend fun insertUsers(inChatUsers: List<ChatUser>) = database.withTransaction { super.insertUsers(inChatUsers) }

    /**
     * All memberships commit together; a failure part way through leaves none of them.
     */
    override suspend fun insertMemberships(members: List<ChatRoomUser>) = database.withTransaction { members.forEach { insertMembership(it) } }

    override suspend fun insertMembership(member: ChatRoomUser) {
        sql.exec("INSERT OR REPLACE INTO `roomUsers` (`roomId`,`attendeeId`) VALUES (?,?)", member.roomId, member.attendeeId)
    }

    override suspend fun getUserName(attendeeId: Long): String? =
        sql.one("SELECT $COL_USER_NAME FROM $USERS WHERE $COL_USER_ID = ?", attendeeId) { it.str(COL_USER_NAME) }

    /**
     * Not a suspend function; returns the first matching link row's column, or null when the
     * attendee is not linked to the room.
     */
    override fun getUserId(roomId: String, attendeeId: Long): Long? = sql.listNow(
        "SELECT $COL_USER_ID FROM $ROOMS_USERS WHERE $COL_ROOM_USER_ROOM_ID = ? AND $COL_ROOM_USER_USER_ID = ? LIMIT 1", roomId, attendeeId
    ) { it.long(COL_USER_ID) }.firstOrNull()

    override suspend fun getUserIds(roomId: String): List<Long> =
        sql.list("SELECT $COL_USER_ID FROM $ROOMS_USERS WHERE $COL_ROOM_USER_ROOM_ID = ?", roomId) { it.long(COL_USER_ID) }

    override suspend fun findUser(roomId: String, attendeeId: Long): ChatUser? = sql.one(
        "SELECT u.* FROM $USERS u JOIN $ROOMS_USERS r ON r.$COL_ROOM_USER_USER_ID = u.$COL_USER_ID WHERE r.$COL_ROOM_USER_ROOM_ID = ? AND u.$COL_USER_ID = ? LIMIT 1",
        roomId, attendeeId
    ) { it.toUser() }

    /**
     * A null or zero count both give false.
     */
    override suspend fun hasUser(attendeeId: Long): Boolean =
        sql.one("SELECT count(*) AS n FROM $USERS WHERE $COL_USER_ID = ? LIMIT 1", attendeeId) { it.int("n") }.let { it != null && it > 0 }

    override suspend fun deleteUsersForRoom(roomId: String) {
        sql.exec("DELETE FROM $ROOMS_USERS WHERE $COL_ROOM_USER_ROOM_ID = ?", roomId)
    }

    /**
     * Removes only those of the given users that no room links to any more, so calling it after
     * deleteUsersForRoom drops the users left without a room.
     */
    override suspend fun deleteUsersByIds(userIds: List<Long>) {
        sql.exec("DELETE FROM $USERS WHERE $COL_USER_ID IN (?) AND $COL_USER_ID NOT IN (SELECT $COL_ROOM_USER_USER_ID FROM $ROOMS_USERS)", userIds)
    }

    override suspend fun getUserUpdatedAt(attendeeId: Long): Long? =
        sql.one("SELECT $COL_USER_UPDATED_AT FROM $USERS WHERE $COL_USER_ID = ? LIMIT 1", attendeeId) { it.long(COL_USER_UPDATED_AT) }
}

/**
 * Each attachment table refers to its message through parentMessageId, which readMessages joins
 * on.
 */
class ChatAttachmentsDao_Impl(database: ChatDatabase) : ChatAttachmentsDao {
    private val sql = ChatSql(database)

    override suspend fun insertImage(attachment: ChatAttachment.Image) {
        sql.exec(
            "INSERT OR REPLACE INTO `attachedImages` (`parentMessageId`,`title`,`preview`,`url`,`type`,`width`,`height`,`description`) VALUES (?,?,?,?,?,?,?,?)",
            attachment.parentMessageId, attachment.title, attachment.preview, attachment.url, attachment.type, attachment.width, attachment.height, attachment.description
        )
    }

    override suspend fun insertVideo(attachment: ChatAttachment.Video) {
        sql.exec(
            "INSERT OR REPLACE INTO `attachedVideos` (`parentMessageId`,`title`,`url`,`type`) VALUES (?,?,?,?)",
            attachment.parentMessageId, attachment.title, attachment.url, attachment.type
        )
    }

    override suspend fun insertFile(attachment: ChatAttachment.File) {
        sql.exec(
            "INSERT OR REPLACE INTO `attachedFiles` (`parentMessageId`,`title`,`url`,`type`) VALUES (?,?,?,?)",
            attachment.parentMessageId, attachment.title, attachment.url, attachment.type
        )
    }

    /**
     * With no nested attachment, all five attachment columns are written as null, and toQuote
     * reads that back as no attachment.
     */
    override suspend fun insertMessage(attachment: ChatAttachment.Message) {
        val content = attachment.attachment
        sql.exec(
            "INSERT OR REPLACE INTO `attachedMessages` (`parentMessageId`,`messageId`,`text`,`date`,`attendeeId`,`attachmentUrl`,`attachmentType`,`attachmentFileName`,`attachmentImageWidth`,`attachmentImageHeight`) VALUES (?,?,?,?,?,?,?,?,?,?)",
            attachment.parentMessageId, attachment.messageId, attachment.text, attachment.date, attachment.attendeeId,
            content?.url, content?.type, content?.fileName, content?.imageWidth, content?.imageHeight
        )
    }

    override suspend fun getMessage(messageId: String): ChatAttachment.Message? =
        sql.one("SELECT * FROM attachedMessages WHERE messageId = ? LIMIT 1", messageId) { it.toQuote() }

    /**
     * Returns IMAGE when an attachedImages row exists for the message, and FILE otherwise,
     * including when the message has no attachment at all.
     */
    override suspend fun getAttachmentType(messageId: String): ChatAttachment.Type =
        sql.one("SELECT EXISTS(SELECT 1 FROM attachedImages WHERE parentMessageId = ?) AS image", messageId) { it.bool("image") }
            .let { if (it == true) ChatAttachment.Type.IMAGE else ChatAttachment.Type.FILE }
}

class ChatUrlStore_Impl(database: ChatDatabase) : ChatUrlStore {
    private val sql = ChatSql(database)

    /**
     * One link preview row per message; a row that clashes on its key is replaced.
     */
    override suspend fun saveUrl(url: ChatUrl) {
        sql.exec(
            "INSERT OR REPLACE INTO `urls` (`messageId`,`url`,`type`,`title`,`description`,`text`,`thumbnailUrl`,`thumbnailWidth`,`thumbnailHeight`,`providerName`) VALUES (?,?,?,?,?,?,?,?,?,?)",
            url.messageId, url.url, url.type, url.title, url.description, url.text, url.thumbnailUrl, url.thumbnailWidth, url.thumbnailHeight, url.providerName
        )
    }
}

class ChatRoomMessagesVersionsDao_Impl(private val database: ChatDatabase) : ChatRoomMessagesVersionsDao {
    private val sql = ChatSql(database)

    override suspend fun getRoomMessagesVersion(profileId: Long, roomId: String): Long? =
        sql.one("SELECT version FROM messagesVersion WHERE profileId = ? AND roomId = ? LIMIT 1", profileId, roomId) { it.long("version") }

    override suspend fun insertRoomMessagesVersion(message: ChatRoomMessagesVersion) {
        sql.exec("INSERT OR REPLACE INTO `messagesVersion` (`profileId`,`roomId`,`version`) VALUES (?,?,?)", message.profileId, message.roomId, message.version)
    }

    /**
     * The interface's default setRoomMessagesVersion runs inside one transaction.
     */
    override suspend fun setRoomMessagesVersion(message: ChatRoomMessagesVersion) =
        database.withTransaction { super.setRoomMessagesVersion(message) }
}

class ChatVersionStore_Impl(database: ChatDatabase) : ChatVersionStore {
    private val sql = ChatSql(database)

    /**
     * The rooms version per event and profile, as written by update.
     */
    override suspend fun getVersion(eventId: Long, profileId: Long): Long? =
        sql.one("SELECT version FROM roomsVersion WHERE eventId = ? AND profileId = ?", eventId, profileId) { it.long("version") }

    /**
     * Replaces the stored version for the update's event and profile with its version.
     */
    override suspend fun update(messageUpdate: MessageUpdate) {
        sql.exec(
            "INSERT OR REPLACE INTO `roomsVersion` (`eventId`,`profileId`,`version`) VALUES (?,?,?)",
            messageUpdate.eventId, messageUpdate.profileId, messageUpdate.version
        )
    }
}

/**
 * Chat settings are key-value rows, and findRoomId looks a chat id up as a key; notification
 * settings are stored on the rooms rows.
 */
class ChatRepository_Impl(private val database: ChatDatabase) : ChatRepository {
    private val sql = ChatSql(database)

    override suspend fun transaction(block: suspend () -> Unit) = database.withTransaction { block() }

    override suspend fun update(version: ChatSettingsVersion) {
        sql.exec("INSERT OR REPLACE INTO `settingsVersion` (`id`,`version`) VALUES (?,?)", version.id, version.version)
    }

    override suspend fun deleteRooms(roomIds: Collection<String>) {
        // Removes the settings rows whose key is one of the given ids.
        sql.exec("DELETE FROM settings WHERE `key` IN (?)", roomIds)
    }

    /**
     * Takes the first row of settingsVersion, whatever its id.
     */
    override suspend fun getVersion(): Long? = sql.one("SELECT version FROM settingsVersion LIMIT 1") { it.long("version") }

    /**
     * With no matching room row, the flow emits DEFAULT rather than null.
     */
    override fun observeSettings(profileId: Long, roomId: String): Flow<ChatRoom.NotificationSettings> = sql.flow(
        arrayOf("rooms"), "SELECT notificationSettings FROM rooms WHERE profileId = ? AND id = ?", profileId, roomId
    ) { ChatRoom.NotificationSettings.values()[it.int("notificationSettings")] }.map { it.firstOrNull() ?: ChatRoom.NotificationSettings.DEFAULT }

    override fun observeRoomSettings(profileId: Long, roomIds: Collection<String>): Flow<List<RoomNotificationSettings>> = sql.flow(
        arrayOf("rooms"), "SELECT id, notificationSettings FROM rooms WHERE profileId = ? AND id IN (?)", profileId, roomIds
    ) { RoomNotificationSettings(it.str("id"), ChatRoom.NotificationSettings.values()[it.int("notificationSettings")]) }

    /**
     * All pairs are written in one transaction.
     */
    override suspend fun saveSettings(settings: Collection<ChatSetting>) = database.withTransaction {
        settings.forEach { sql.exec("INSERT OR REPLACE INTO `settings` (`key`,`value`) VALUES (?,?)", it.key, it.value) }
    }

    override suspend fun findRoomId(chatId: String): String? =
        sql.one("SELECT value FROM settings WHERE `key` = ?", chatId) { it.strOrNull("value") }
}

class ChatOrganizerDao_Impl(private val database: ChatDatabase) : ChatOrganizerDao {
    private val sql = ChatSql(database)

    override suspend fun deleteByRoomId(roomId: String) {
        sql.exec("DELETE FROM organizers WHERE roomId = ?", roomId)
    }

    override suspend fun insertAll(organizers: List<ChatOrganizer>) = database.withTransaction {
        // All organizers commit together.
        organizers.forEach { sql.exec("INSERT OR REPLACE INTO `organizers` (`attendeeId`,`roomId`) VALUES (?,?)", it.attendeeId, it.roomId) }
    }

    override fun observeIds(roomId: String): Flow<List<Long>> =
        sql.flow(arrayOf("organizers"), "SELECT attendeeId FROM organizers WHERE roomId = ?", roomId) { it.long("attendeeId") }

    /**
     * The default save runs in one transaction, so its writes for the room commit or roll back
     * together.
     */
    override suspend fun save(roomId: String, organizers: List<ChatOrganizer>) = database.withTransaction { super.save(roomId, organizers) }
}

class ChatMessageSender_Impl(private val database: ChatDatabase) : ChatMessageSender {
    private val sql = ChatSql(database)

    /**
     * Stores mentions in one transaction. It first clears the existing mentions of every message
     * in the list, once per distinct id, and then inserts each new mention. Deleting first is what
     * turns this into a replacement; for two mentions of m1 and one of m2, it runs two deletes and
     * three inserts.
     */
    override suspend fun sendMessages(message: List<ChatMention>) = database.withTransaction {
        message.map { it.messageId }.distinct().forEach { sql.exec("DELETE FROM mentions WHERE messageId = ?", it) }
        message.forEach {
            sql.exec(
                "INSERT INTO `mentions` (`messageId`,`attendeeId`,`attendeeName`,`startPosition`,`endPosition`) VALUES (?,?,?,?,?)",
                it.messageId, it.attendeeId, it.name, it.start, it.end
            )
        }
    }
}

class ChatReactionDao_Impl(private val database: ChatDatabase) : ChatReactionDao() {
    private val sql = ChatSql(database)

    override suspend fun insertReaction(item: ChatReaction) {
        sql.exec("INSERT OR REPLACE INTO `reactions` (`messageId`,`reaction`,`attendeeId`) VALUES (?,?,?)", item.messageId, item.reaction, item.attendeeId)
    }

    /**
     * The default insertReactions of ChatReactionDao runs in one transaction.
     */
    override suspend fun insertReactions(messageId: String, reactions: List<ChatReaction>) =
        database.withTransaction { super.insertReactions(messageId, reactions) }

    /**
     * Not a suspend function; EXISTS gives one row, and anything other than true reads as false.
     */
    override fun hasReaction(messageId: String, reaction: String, attendeeId: Long): Boolean = sql.listNow(
        "SELECT EXISTS(SELECT 1 FROM reactions WHERE messageId = ? AND reaction = ? AND attendeeId = ?) AS found", messageId, reaction, attendeeId
    ) { it.bool("found") }.firstOrNull() == true

    override suspend fun deleteReaction(item: ChatReaction) {
        sql.exec("DELETE FROM reactions WHERE messageId = ? AND reaction = ? AND attendeeId = ?", item.messageId, item.reaction, item.attendeeId)
    }

    override suspend fun deleteByMessageId(messageId: String) {
        sql.exec("DELETE FROM reactions WHERE messageId = ?", messageId)
    }
}

/**
 * Messages are rows keyed by id that carry roomId, attendeeId, type, status and dates; their
 * attachments, link previews, mentions and reactions live in separate tables and are joined on
 * read.
 */
class ChatMessagesDao_Impl(private val database: ChatDatabase) : ChatMessagesDao(database) {
    private val sql = ChatSql(database)

    /**
     * REPLACE overwrites every column of a clashing row, localId included, so a null localId here
     * clears a stored one.
     */
    override suspend fun insertMessage(message: ChatMessage) {
        sql.exec(
            "INSERT OR REPLACE INTO `messages` (`id`,`type`,`status`,`message`,`attendeeId`,`roomId`,`updatedDate`,`createdDate`,`localId`) VALUES (?,?,?,?,?,?,?,?,?)",
            message.id, message.type, message.status, message.message, message.attendeeId, message.roomId, message.updatedDate, message.createdDate, message.localId
        )
    }

    override suspend fun updateStatus(id: String, status: ChatMessage.Status) {
        sql.exec("UPDATE messages SET status = ? WHERE id = ?", status, id)
    }

    override suspend fun updateContent(id: String, content: String) {
        sql.exec("UPDATE messages SET message = ? WHERE id = ?", content, id)
    }

    override suspend fun deleteRoomMessages(roomId: String) {
        sql.exec("DELETE FROM messages WHERE id = ?", roomId)
    }

    /**
     * Deletes the room's messages created inside the inclusive range, except those whose id is in
     * ids.
     */
    override suspend fun deleteMessagesInPeriod(roomId: String, startDate: Date, endDate: Date, ids: List<String>) {
        sql.exec("DELETE FROM messages WHERE roomId = ? AND createdDate >= ? AND createdDate <= ? AND id NOT IN (?)", roomId, startDate, endDate, ids)
    }

    override suspend fun deleteMessagesByIds(ids: List<String>) {
        sql.exec("DELETE FROM messages WHERE id IN (?)", ids)
    }

    /**
     * Not a suspend function; the delete runs on the calling thread.
     */
    override fun clearRoomMessages(roomId: String) {
        sql.execNow("DELETE FROM messages WHERE roomId = ?", roomId)
    }

    /**
     * replaceMessages, saveMessages and replaceMessage each run the inherited ChatMessagesDao body
     * inside one transaction.
     */
    override suspend fun replaceMessages(profileId: Long, roomId: String, messages: List<ChatMessageDetails>) =
        database.withTransaction { super.replaceMessages(profileId, roomId, messages) }

    override suspend fun saveMessages(profileId: Long, roomId: String, messages: List<ChatMessageDetails>) =
        database.withTransaction { super.saveMessages(profileId, roomId, messages) }

    override suspend fun replaceMessage(profileId: Long, roomId: String, details: ChatMessageDetails) =
        database.withTransaction { super.replaceMessage(profileId, roomId, details) }

    /**
     * Null both when no message has this id and when its localId is null.
     */
    override fun findLocalId(id: String): String? =
        sql.listNow("SELECT localId FROM messages WHERE id = ?", id) { it.strOrNull("localId") }.firstOrNull()

    override suspend fun hasMessage(id: String): Boolean =
        sql.one("SELECT EXISTS(SELECT id FROM messages WHERE id = ?) AS found", id) { it.bool("found") } == true

    /**
     * Builds the room's messages newest first with three queries. Mentions and reactions are
     * loaded for the whole room and grouped by message id. Then one joined query reads each
     * message with its author name, quote, image, video, file and link preview. Loading mentions
     * and reactions separately keeps the join from repeating a message once per mention or
     * reaction. A message still comes back once per combination of matching rows, so it yields a
     * single item only while each joined table holds at most one row for it.
     */
    private fun readMessages(roomId: String, types: Collection<ChatMessage.Type>): List<Message2> {
        val mentions = sql.listNow("SELECT * FROM mentions WHERE messageId IN (SELECT id FROM messages WHERE roomId = ?)", roomId) { it.toMention() }
            .groupBy { it.messageId }
        val reactions = sql.listNow("SELECT * FROM reactions WHERE messageId IN (SELECT id FROM messages WHERE roomId = ?)", roomId) { it.toReaction() }
            .groupBy { it.messageId }
        return sql.listNow(
            "SELECT m.*, u.name AS authorName, " +
                "q.parentMessageId AS q_parentMessageId, q.messageId AS q_messageId, q.text AS q_text, q.date AS q_date, q.attendeeId AS q_attendeeId, " +
                "q.attachmentUrl AS q_attachmentUrl, q.attachmentType AS q_attachmentType, q.attachmentFileName AS q_attachmentFileName, " +
                "q.attachmentImageWidth AS q_attachmentImageWidth, q.attachmentImageHeight AS q_attachmentImageHeight, qu.name AS q_attendeeName, " +
                "i.parentMessageId AS i_id, i.title AS i_title, i.preview AS i_preview, i.url AS i_url, i.type AS i_type, i.width AS i_width, " +
                "i.height AS i_height, i.description AS i_description, v.parentMessageId AS v_id, v.title AS v_title, v.url AS v_url, v.type AS v_type, " +
                "f.parentMessageId AS f_id, f.title AS f_title, f.url AS f_url, f.type AS f_type, l.messageId AS l_id, l.url AS l_url, l.type AS l_type, " +
                "l.title AS l_title, l.description AS l_description, l.text AS l_text, l.thumbnailUrl AS l_thumbnailUrl, " +
                "l.thumbnailWidth AS l_thumbnailWidth, l.thumbnailHeight AS l_thumbnailHeight, l.providerName AS l_providerName " +
                "FROM messages m LEFT JOIN users u ON u.attendeeId = m.attendeeId " +
                "LEFT JOIN attachedMessages q ON q.parentMessageId = m.id LEFT JOIN users qu ON qu.attendeeId = q.attendeeId " +
                "LEFT JOIN attachedImages i ON i.parentMessageId = m.id LEFT JOIN attachedVideos v ON v.parentMessageId = m.id " +
                "LEFT JOIN attachedFiles f ON f.parentMessageId = m.id LEFT JOIN urls l ON l.messageId = m.id " +
                "WHERE m.roomId = ? AND m.type IN (?) ORDER BY m.createdDate DESC",
            roomId, types
        ) { c ->
            val id = c.str("id")
            // Each optional part is built only when its joined key column is non-null; a LEFT JOIN
            // leaves that column null when the message has no such row.
            Message2(
                id, c.str("roomId"), c.str("message"), c.long("attendeeId"), ChatMessage.Status.values()[c.int("status")], c.date("createdDate"),
                c.strOrNull("authorName"),
                c.strOrNull("q_parentMessageId")?.let {
                    // The quote's own columns come through the q_ aliases, while its author name
                    // comes from the second users join, qu.
                    val quote = c.toQuote("q_")
                    Message2.MessageAttachment(quote.messageId, quote.text, c.strOrNull("q_attendeeName"), quote.attachment)
                },
                c.strOrNull("i_id")?.let {
                    ChatAttachment.Image(it, c.str("i_title"), c.strOrNull("i_preview"), c.str("i_url"), c.str("i_type"), c.intOrNull("i_width"), c.intOrNull("i_height"), c.strOrNull("i_description"))
                },
                c.strOrNull("v_id")?.let { ChatAttachment.Video(it, c.str("v_title"), c.str("v_url"), c.str("v_type")) },
                c.strOrNull("f_id")?.let { ChatAttachment.File(it, c.str("f_title"), c.str("f_url"), c.strOrNull("f_type")) },
                c.strOrNull("l_id")?.let {
                    ChatUrl(
                        it, c.str("l_url"), ChatUrl.Type.values()[c.int("l_type")], c.strOrNull("l_title"), c.strOrNull("l_description"),
                        c.strOrNull("l_text"), c.strOrNull("l_thumbnailUrl"), c.intOrNull("l_thumbnailWidth"), c.intOrNull("l_thumbnailHeight"),
                        c.strOrNull("l_providerName")
                    )
                },
                mentions[id].orEmpty(),
                reactions[id].orEmpty()
            )
        }
    }

    override fun messages(roomId: String, types: Set<ChatMessage.Type>): Flow<List<Message2>> =
        sql.observe(MESSAGE_TABLES, true) { readMessages(roomId, types) }

    /**
     * Gives one row per room. With a bare MAX aggregate, SQLite takes the other columns from the
     * row holding the largest createdDate, so each room yields its newest message of the type. For
     * example, if room a has messages at 10 and 20, the row at 20 becomes a's last message. Rooms
     * without such a message give no row, and mentions are then read with one query per returned
     * message.
     */
    override fun lastMessages(roomIds: Collection<String>, type: ChatMessage.Type): Flow<List<LastMessage>> =
        sql.observe(arrayOf("messages", "users", "mentions"), true) {
            sql.listNow(
                "SELECT m.*, MAX(m.createdDate) AS lastDate, u.name AS username FROM messages m LEFT JOIN users u ON u.attendeeId = m.attendeeId " +
                    "WHERE m.roomId IN (?) AND m.type = ? GROUP BY m.roomId",
                roomIds, type
            ) { LastMessage(it.str("id"), it.str("roomId"), it.str("message"), it.long("attendeeId"), it.date("updatedDate"), it.strOrNull("username"), emptyList()) }
                .map { last -> last.copy(mentions = sql.listNow("SELECT * FROM mentions WHERE messageId = ?", last.id) { it.toMention() }) }
        }

    /**
     * Each replied attachment is filled only when its joined url is non-null. A video comes back
     * as a File with its url and title, and width and height exist only for images.
     */
    override suspend fun getMessageById(id: String): RepliedMessage? = sql.one(
        "SELECT m.*, i.url AS i_url, i.title AS i_title, i.width AS i_width, i.height AS i_height, v.url AS v_url, v.title AS v_title, " +
            "f.url AS f_url, f.title AS f_title FROM messages m LEFT JOIN attachedImages i ON i.parentMessageId = m.id " +
            "LEFT JOIN attachedVideos v ON v.parentMessageId = m.id LEFT JOIN attachedFiles f ON f.parentMessageId = m.id WHERE m.id = ?",
        id
    ) { c ->
        RepliedMessage(
            c.str("id"), c.str("message"), c.long("attendeeId"), c.date("createdDate"),
            c.strOrNull("i_url")?.let { RepliedMessage.RepliedAttachment.Image(it, c.str("i_title"), c.intOrNull("i_width"), c.intOrNull("i_height")) },
            c.strOrNull("v_url")?.let { RepliedMessage.RepliedAttachment.File(it, c.str("v_title")) },
            c.strOrNull("f_url")?.let { RepliedMessage.RepliedAttachment.File(it, c.str("f_title")) },
        )
    }

    /**
     * The index counts from the oldest message: 0 is the oldest and 2 the third oldest. An index
     * past the end matches no row.
     */
    override suspend fun getMessageAt(roomId: String, index: Long): LastUnreadMessageInfo? =
        sql.one("SELECT m.* FROM messages m WHERE m.roomId = ? ORDER BY m.createdDate LIMIT 1 OFFSET ?", roomId, index) {
            LastUnreadMessageInfo(it.str("id"), it.date("createdDate"))
        }

    /**
     * Emits the earliest message of the given types that another attendee wrote after the room's
     * lastSeenDate, or null when there is none. A null lastSeenDate makes the comparison unknown
     * in SQL, so no message qualifies. profileId is bound twice: once for the room join and once
     * to exclude the profile's own messages.
     */
    override fun getLastReadMessage(roomId: String, profileId: Long, types: Array<ChatMessage.Type>): Flow<LastUnreadMessageInfo?> = sql.flow(
        arrayOf("messages", "rooms"),
        "SELECT m.id, m.createdDate FROM messages m JOIN rooms r ON r.id = m.roomId AND r.profileId = ? WHERE m.roomId = ? AND m.type IN (?) " +
            "AND m.attendeeId <> ? AND m.createdDate > r.lastSeenDate ORDER BY m.createdDate LIMIT 1",
        profileId, roomId, types, profileId
    ) { LastUnreadMessageInfo(it.str("id"), it.date("createdDate")) }.map { it.firstOrNull() }

    /**
     * The newest and oldest creation dates of any message type in the room; null for an empty
     * room.
     */
    override fun observeLastDate(roomId: String): Flow<Date?> =
        sql.flow(arrayOf("messages"), "SELECT createdDate FROM messages WHERE roomId = ? ORDER BY createdDate DESC LIMIT 1", roomId) { it.date("createdDate") }
            .map { it.firstOrNull() }

    override fun oldestMessageDate(roomId: String): Flow<Date?> =
        sql.flow(arrayOf("messages"), "SELECT createdDate FROM messages WHERE roomId = ? ORDER BY createdDate ASC LIMIT 1", roomId) { it.date("createdDate") }
            .map { it.firstOrNull() }

    override suspend fun getLastMessage(roomId: String): ChatMessage? =
        sql.one("SELECT * FROM messages WHERE roomId = ? ORDER BY createdDate DESC LIMIT 1", roomId) { it.toMessage() }

    /**
     * Unlike observeLastDate and oldestMessageDate, these two restrict to the given types and read
     * only once.
     */
    override suspend fun getFirstMessageDate(roomId: String, types: Array<ChatMessage.Type>): Date? =
        sql.one("SELECT createdDate FROM messages WHERE roomId = ? AND type IN (?) ORDER BY createdDate ASC LIMIT 1", roomId, types) { it.date("createdDate") }

    override suspend fun getLastMessageDate(roomId: String, types: Array<ChatMessage.Type>): Date? =
        sql.one("SELECT createdDate FROM messages WHERE roomId = ? AND type IN (?) ORDER BY createdDate DESC LIMIT 1", roomId, types) { it.date("createdDate") }

    /**
     * Ids of other attendees' messages strictly inside the range; compare deleteMessagesInPeriod,
     * whose bounds include both ends.
     */
    override suspend fun findMessageIds(roomId: String, profileId: Long, startDate: Date, endDate: Date): List<String> = sql.list(
        "SELECT id FROM messages WHERE roomId = ? AND attendeeId <> ? AND createdDate > ? AND createdDate < ?", roomId, profileId, startDate, endDate
    ) { it.str("id") }

    /**
     * Ids of the profile's own messages whose status is not SYNCED, oldest first.
     */
    override suspend fun findIdsByRoom(profileId: Long): List<String> =
        sql.list("SELECT id FROM messages WHERE attendeeId = ? AND status <> ? ORDER BY createdDate", profileId, ChatMessage.Status.SYNCED) { it.str("id") }

    /**
     * Counts other attendees' messages of the given types created strictly after date; an empty
     * result emits 0.
     */
    override fun messagesCountSince(roomId: String, profileId: Long, types: Set<ChatMessage.Type>, date: Date): Flow<Int> = sql.flow(
        arrayOf("messages"),
        "SELECT COUNT(*) AS n FROM messages WHERE roomId = ? AND type IN (?) AND attendeeId <> ? AND createdDate > ?", roomId, types, profileId, date
    ) { it.int("n") }.map { it.firstOrNull() ?: 0 }
}
