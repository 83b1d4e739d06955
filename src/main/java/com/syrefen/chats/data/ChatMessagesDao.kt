/*
 * Keeps a chat's stored messages in step with the server pages through Room. Saving a page writes
 * each message and its sender, attachments, links, mentions and reactions through the other DAOs
 * taken from the database. It then records the newest update time as the room's message version.
 * Replacing a page also deletes the room's rows inside the page's date span that the page lacks.
 * The read queries return Flows that emit again when the tables change, or one-shot suspend
 * results.
 */
package com.syrefen.chats.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.syrefen.chats.service.ChatMessageDetails
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the concrete class. The database passed in supplies the other DAOs that the open
 * transaction methods call.
 */
@Dao
abstract class ChatMessagesDao(database: ChatDatabase) {
    /**
     * The other DAOs are fetched once at construction, so the saving methods below write all
     * related tables inside their own transaction.
     */
    private val ChatUsersDao: ChatUsersDao = database.usersDao()
    private val ChatAttachmentsDao = database.attachmentsDao()
    private val ChatUrlsDao = database.urlsDao()
    private val ChatRoomMsgsVersDao = database.roomMessagesVersionsDao()
    private val ChatMentionsDao = database.mentionsDao()
    private val ChatReactionDao = database.reactionDao()

    /**
     * A row clashing on a key is replaced as a whole, so every column not set in the passed object
     * is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertMessage(message: ChatMessage)

    @Query("UPDATE messages SET status = :status WHERE id = :id")
    abstract suspend fun updateStatus(id: String, status: ChatMessage.Status)

    @Query("UPDATE messages SET message = :content WHERE id = :id")
    abstract suspend fun updateContent(id: String, content: String)

    /**
     * Deletes the message [roomId] (its attachments, link, mentions and reactions go with it).
     */
    @Query("DELETE FROM messages WHERE id = :roomId")
    abstract suspend fun deleteRoomMessages(roomId: String)

    /**
     * Both date bounds are inclusive. Rows whose id is in ids are kept.
     */
    @Query("DELETE FROM messages WHERE roomId = :roomId AND createdDate >= :startDate AND createdDate <= :endDate AND id NOT IN (:ids)")
    abstract suspend fun deleteMessagesInPeriod(roomId: String, startDate: Date, endDate: Date, ids: List<String>)

    @Query("DELETE FROM messages WHERE id IN (:ids)")
    abstract suspend fun deleteMessagesByIds(ids: List<String>)

    /**
     * Not suspend, so callers must keep it off the main thread.
     */
    @Query("DELETE FROM messages WHERE roomId = :roomId")
    abstract fun clearRoomMessages(roomId: String)

    /**
     * saveMessages runs first, so the page's rows exist before the stale ones around them are
     * removed, all in one transaction.
     */
    @Transaction
    open suspend fun replaceMessages(profileId: Long, roomId: String, messages: List<ChatMessageDetails>) {
        saveMessages(profileId, roomId, messages)

        // An empty page returns here after saving, so nothing is deleted.
        val startDate = messages.minByOrNull { it.message.createdDate }?.message?.createdDate ?: return
        val endDate = messages.maxByOrNull { it.message.createdDate }?.message?.createdDate ?: return
        // For example, a page at 10:00 and 10:05 with ids a and b deletes a room row c at 10:03
        // but keeps row d at 09:00.
        val ids = messages.map { it.message.id }

        // Rows of this room created inside the page's date span but absent from it are deleted;
        // rows outside the span are untouched.
        deleteMessagesInPeriod(roomId, startDate, endDate, ids)
    }

    /**
     * The messages are written in list order, then one version row is written for the whole batch.
     */
    @Transaction
    open suspend fun saveMessages(profileId: Long, roomId: String, messages: List<ChatMessageDetails>) {
        // findLocalId reads the localId already stored for this id (null for a new one), so
        // REPLACE does not drop it.
        messages.forEach { details ->
            insertMessage(details.message.copy(localId = findLocalId(details.message.id)))

            // Only messages with a sender add the user and their membership of the message's own
            // room.
            details.sender?.let {
                ChatUsersDao.upsertUser(it)
                ChatUsersDao.insertMembership(ChatRoomUser(details.message.roomId, it.attendeeId))
            }

            ChatAttachmentsDao.insertAttachments(details.attachments)
            ChatUrlsDao.saveUrls(details.urls)
            ChatMentionsDao.sendMessages(details.mentions)
            // Reactions are stored under the message id.
            ChatReactionDao.insertReactions(details.message.id, details.reactions)
        }

        // The newest updatedDate in milliseconds becomes the room's version. For example, updates
        // at 10:00 and 10:05 store 10:05. An empty list stores 0.
        val lastUpdateTime = messages.maxByOrNull { it.message.updatedDate }?.message?.updatedDate?.time ?: 0L
        ChatRoomMsgsVersDao.insertRoomMessagesVersion(ChatRoomMessagesVersion(profileId, roomId, lastUpdateTime))
    }

    @Transaction
    open suspend fun replaceMessage(profileId: Long, roomId: String, details: ChatMessageDetails) {
        // The roomId argument is stored as the new row's localId, and the row whose id equals it
        // is deleted next.
        val message = details.message.copy(localId = roomId)
        insertMessage(message)

        // The local copy that the server's message replaces goes away.
        deleteRoomMessages(roomId)

        details.sender?.let {
            ChatUsersDao.upsertUser(it)
            ChatUsersDao.insertMembership(ChatRoomUser(details.message.roomId, it.attendeeId))
        }

        ChatAttachmentsDao.insertAttachments(details.attachments)
        ChatUrlsDao.saveUrls(details.urls)
        ChatMentionsDao.sendMessages(details.mentions)

        // The version is keyed by the message's own roomId, not by the argument, and uses this
        // message's updatedDate.
        ChatRoomMsgsVersDao.insertRoomMessagesVersion(ChatRoomMessagesVersion(profileId, message.roomId, message.updatedDate.time))
    }

    /**
     * Not suspend. It is called from saveMessages inside that transaction.
     */
    @Query("SELECT localId FROM messages WHERE id = :id")
    abstract fun findLocalId(id: String): String?

    @Query("SELECT EXISTS(SELECT id FROM messages WHERE id = :id)")
    abstract suspend fun hasMessage(id: String): Boolean

    /**
     * By default only UNSPECIFIED messages are emitted, newest first.
     */
    @Query("SELECT * FROM messages WHERE roomId = :roomId AND type IN (:types) ORDER BY createdDate DESC")
    abstract fun messages(roomId: String, types: Set<ChatMessage.Type> = setOf(ChatMessage.Type.UNSPECIFIED)): Flow<List<Message2>>

    /**
     * Grouping by room with the MAX in HAVING yields one row per room, its newest message of the
     * given type. Rooms without one are absent.
     */
    @Transaction
    @Query("SELECT * FROM messages WHERE roomId IN (:roomIds) AND type = :type GROUP BY roomId HAVING createdDate = MAX(createdDate)")
    abstract fun lastMessages(roomIds: Collection<String>, type: ChatMessage.Type = ChatMessage.Type.UNSPECIFIED): Flow<List<LastMessage>>

    @Transaction
    @Query("SELECT * FROM messages WHERE id = :id")
    abstract suspend fun getMessageById(id: String): RepliedMessage?

    @Transaction
    @Query("SELECT m.* FROM messages m WHERE m.roomId = :roomId ORDER BY m.createdDate LIMIT 1 OFFSET :index")
    abstract suspend fun getMessageAt(roomId: String, index: Long): LastUnreadMessageInfo?

    /**
     * The first message of the room from somebody else than [profileId] that came after the
     * profile last saw the room.
     */
    @Query("SELECT m.id, m.createdDate FROM messages m JOIN rooms r ON r.id = m.roomId AND r.profileId = :profileId WHERE m.roomId = :roomId AND m.type IN (:types) AND m.attendeeId <> :profileId AND m.createdDate > r.lastSeenDate ORDER BY m.createdDate LIMIT 1")
    abstract fun getLastReadMessage(roomId: String, profileId: Long, types: Array<ChatMessage.Type>): Flow<LastUnreadMessageInfo?>

    /**
     * Emits null when the room has no messages.
     */
    @Query("SELECT createdDate FROM messages WHERE roomId = :roomId ORDER BY createdDate DESC LIMIT 1")
    abstract fun observeLastDate(roomId: String): Flow<Date?>

    /**
     * Emits the room's earliest createdDate, or null while the room has no messages.
     */
    @Query("SELECT createdDate FROM messages WHERE roomId = :roomId ORDER BY createdDate ASC LIMIT 1")
    abstract fun oldestMessageDate(roomId: String): Flow<Date?>

    /**
     * Returns the newest row of the room, or null if it is empty.
     */
    @Query("SELECT * FROM messages WHERE roomId = :roomId ORDER BY createdDate DESC LIMIT 1")
    abstract suspend fun getLastMessage(roomId: String): ChatMessage?

    @Query("SELECT createdDate FROM messages WHERE roomId = :roomId AND type IN (:types) ORDER BY createdDate ASC LIMIT 1")
    abstract suspend fun getFirstMessageDate(roomId: String, types: Array<ChatMessage.Type> = ChatMessage.Type.values()): Date?

    @Query("SELECT createdDate FROM messages WHERE roomId = :roomId AND type IN (:types) ORDER BY createdDate DESC LIMIT 1")
    abstract suspend fun getLastMessageDate(roomId: String, types: Array<ChatMessage.Type> = ChatMessage.Type.values()): Date?

    @Query("SELECT id FROM messages WHERE roomId = :roomId AND attendeeId <> :profileId AND createdDate > :startDate AND createdDate < :endDate")
    abstract suspend fun findMessageIds(roomId: String, profileId: Long, startDate: Date, endDate: Date): List<String>

    /** The messages of [profileId] that the server doesn't have yet. */
    @Query("SELECT id FROM messages WHERE attendeeId = :profileId AND status <> 1 ORDER BY createdDate")
    abstract suspend fun findIdsByRoom(profileId: Long): List<String>

    /**
     * The date is exclusive. For example, others' messages at 10:00 and 10:05 counted since 10:00
     * give 1. The caller's own messages are not counted.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE roomId = :roomId AND type IN (:types) AND attendeeId <> :profileId AND createdDate > :date")
    abstract fun messagesCountSince(roomId: String, profileId: Long, types: Set<ChatMessage.Type> = setOf(ChatMessage.Type.UNSPECIFIED), date: Date): Flow<Int>
}
