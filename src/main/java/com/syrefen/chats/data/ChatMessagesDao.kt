package com.syrefen.chats.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.syrefen.chats.service.ChatMessageDetails
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ChatMessagesDao(database: ChatDatabase) {
    private val ChatUsersDao: ChatUsersDao = database.R()
    private val ChatAttachmentsDao = database.G()
    private val ChatUrlsDao = database.Q()
    private val ChatRoomMsgsVersDao = database.L()
    private val ChatMentionsDao = database.H()
    private val ChatReactionDao = database.K()

    /**
     * REPLACE drops and rewrites a row with the same key rather than merging fields.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertMessage(message: ChatMessage)

    @Query("UPDATE messages SET stts = :status WHERE id = :id")
    abstract suspend fun updateStatus(id: String, status: ChatMessage.Status)

    @Query("UPDATE messages SET cnt = :content WHERE id = :id")
    abstract suspend fun updateContent(id: String, content: String)

    /**
     * Soft delete: rows stay in the table with del = 1 and are filtered out by the queries that
     * check del = 0.
     */
    @Query("UPDATE messages SET del = 1 WHERE rid = :roomId")
    abstract suspend fun deleteRoomMessages(roomId: String)

    @Query("UPDATE messages SET del = 1 WHERE rid = :roomId AND crd >= :startDate AND crd <= :endDate AND id NOT IN (:ids)")
    abstract suspend fun deleteMessagesInPeriod(roomId: String, startDate: Date, endDate: Date, ids: List<String>)

    @Query("UPDATE messages SET del = 1 WHERE id IN (:ids)")
    abstract suspend fun deleteMessagesByIds(ids: List<String>)

    /**
     * Hard delete, unlike the del = 1 updates; it is not suspend, so callers must keep it off the
     * main thread.
     */
    @Query("DELETE FROM messages WHERE rid = :roomId")
    abstract fun clearRoomMessages(roomId: String)

    @Transaction
    open suspend fun replaceMessages(profileId: Long, roomId: String, messages: List<ChatMessageDetails>) {
        saveMessages(profileId, roomId, messages)

        // Returning here on an empty list means no period is marked deleted, so an empty page
        // never wipes the room.
        val startDate = messages.minByOrNull { it.message.createdDate }?.message?.createdDate ?: return
        val endDate = messages.maxByOrNull { it.message.createdDate }?.message?.createdDate ?: return
        val ids = messages.map { it.message.id }

        // Rows of this room created inside the page's date span but absent from it are
        // soft-deleted (del = 1); rows outside the span are untouched.
        deleteMessagesInPeriod(roomId, startDate, endDate, ids)
    }

    @Transaction
    open suspend fun saveMessages(profileId: Long, roomId: String, messages: List<ChatMessageDetails>) {
        // Each message keeps the localId already stored for its id, so a REPLACE insert does not
        // lose it.
        messages.forEach { details ->
            insertMessage(details.message.copy(localId = findLocalId(details.message.id)))

            details.sender?.let {
                ChatUsersDao.upsertUser(it)
                ChatUsersDao.insertMembership(ChatRoomUser(details.message.roomId, it.attendeeId))
            }

            ChatAttachmentsDao.insertAttachments(details.attachments)
            ChatUrlsDao.saveUrls(details.urls)
            ChatMentionsDao.sendMessages(details.mentions)
            ChatReactionDao.insertReactions(details.message.id, details.reactions)
        }

        // The room version is the newest updatedDate among the saved messages in epoch
        // milliseconds, or 0 when the list is empty.
        val lastUpdateTime = messages.maxByOrNull { it.message.updatedDate }?.message?.updatedDate?.time ?: 0L
        ChatRoomMsgsVersDao.insertRoomMessagesVersion(ChatRoomMessagesVersion(profileId, roomId, lastUpdateTime))
    }

    @Transaction
    open suspend fun replaceMessage(profileId: Long, roomId: String, details: ChatMessageDetails) {
        // The stored message takes the room id as its localId.
        val message = details.message.copy(localId = roomId)
        insertMessage(message)

        // Runs after the insert, so the message just written is also marked deleted along with the
        // rest of the room.
        deleteRoomMessages(roomId)

        details.sender?.let {
            ChatUsersDao.upsertUser(it)
            ChatUsersDao.insertMembership(ChatRoomUser(details.message.roomId, it.attendeeId))
        }

        ChatAttachmentsDao.insertAttachments(details.attachments)
        ChatUrlsDao.saveUrls(details.urls)
        ChatMentionsDao.sendMessages(details.mentions)

        // Unlike saveMessages, the version comes from this one message's updatedDate and its own
        // roomId, not the roomId argument.
        ChatRoomMsgsVersDao.insertRoomMessagesVersion(ChatRoomMessagesVersion(profileId, message.roomId, message.updatedDate.time))
    }

    @Query("SELECT localId FROM messages WHERE id = :id")
    abstract fun findLocalId(id: String): String

    @Query("SELECT EXISTS(SELECT id FROM messages WHERE id = :id)")
    abstract suspend fun hasMessage(id: String): Boolean

    /**
     * By default only UNSPECIFIED messages are emitted, oldest first.
     */
    @Query("SELECT * FROM messages WHERE rid = :roomId AND type IN (:types) AND del = 0 ORDER BY crd")
    abstract fun messages(roomId: String, types: Set<ChatMessage.Type> = setOf(ChatMessage.Type.UNSPECIFIED)): Flow<List<Message2>>

    @Transaction
    @Query("SELECT * FROM messages WHERE rid IN (:roomIds) AND type = :type AND del = 0 GROUP BY rid HAVING crd = MAX(crd)")
    abstract fun lastMessages(roomIds: Collection<String>, type: ChatMessage.Type = ChatMessage.Type.UNSPECIFIED): Flow<List<RoomMessageSummary>>

    @Transaction
    @Query("SELECT m.id, u.name as sender, cnt as content, crd as date, stts as status, a.id as attachmentId, a.name as attachmentName FROM messages m JOIN users u ON sdi = u.usi LEFT JOIN attachments a ON m.id = a.mid WHERE m.id = :id")
    abstract suspend fun getMessageById(id: String): RepliedMessage?

    @Transaction
    @Query("SELECT m.* FROM messages m WHERE m.rid = :roomId ORDER BY m.crd LIMIT 1 OFFSET :index")
    abstract suspend fun getMessageAt(roomId: String, index: Long): LastUnreadMessageInfo

    /**
     * Includes soft-deleted rows and emits null when the room has no messages.
     */
    @Query("SELECT crd FROM messages WHERE rid = :roomId ORDER BY crd DESC LIMIT 1")
    abstract fun observeLastDate(roomId: String): Flow<Date?>

    @Query("SELECT * FROM messages WHERE rid = :roomId ORDER BY crd DESC LIMIT 1")
    abstract suspend fun getLastMessage(roomId: String): RoomMessageRecord?

    @Query("SELECT crd FROM messages WHERE rid = :roomId AND del = 0 AND type IN (:types) ORDER BY crd ASC LIMIT 1")
    abstract suspend fun getFirstMessageDate(roomId: String, types: Array<ChatMessage.Type> = ChatMessage.Type.values()): Date?

    @Query("SELECT crd FROM messages WHERE rid = :roomId AND del = 0 AND type IN (:types) ORDER BY crd DESC LIMIT 1")
    abstract suspend fun getLastMessageDate(roomId: String, types: Array<ChatMessage.Type> = ChatMessage.Type.values()): Date?

    @Query("SELECT id FROM messages WHERE rid = :roomId AND sdi = :profileId AND crd > :startDate AND crd < :endDate AND del = 1")
    abstract suspend fun findMessageIds(roomId: String, profileId: Long, startDate: Date, endDate: Date): List<String>

    @Query("SELECT id FROM messages WHERE sdi = :profileId")
    abstract suspend fun findIdsByRoom(profileId: Long): List<String>

    /**
     * Counts only others' messages strictly newer than date, so a message at exactly date is not
     * unread.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE rid = :roomId AND type IN (:types) AND del = 0 AND sdi <> :profileId AND crd > :date")
    abstract fun messagesCountSince(roomId: String, profileId: Long, types: Set<ChatMessage.Type> = setOf(ChatMessage.Type.UNSPECIFIED), date: Date): Flow<Int>
}
