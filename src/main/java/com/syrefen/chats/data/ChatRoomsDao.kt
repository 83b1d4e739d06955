/*
 * Declares the room queries of the chat database. saveRoom writes one room together with its
 * users, memberships and last message, using the users and messages DAOs of the same database. The
 * abstract members carry the SQL, and the open ones are plain Kotlin that a subclass can override.
 * saveRoom makes four separate writes and opens no transaction itself, so a caller that needs them
 * all-or-nothing wraps the call in runTransaction.
 */
package com.syrefen.chats.data

import com.syrefen.chats.service.ChatMessageDetails
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * The rooms of each profile, with their members and last message.
 */
abstract class ChatRoomsDao(database: ChatDatabase) {
    /**
     * Both DAOs are taken from the database once, when this object is built.
     */
    private val usersDao = database.usersDao()
    private val messagesDao = database.messagesDao()

    /** Runs [block] in one database transaction. */
    open suspend fun runTransaction(block: suspend () -> Unit) {
        // The base version only invokes block and opens no transaction; whether the steps are
        // atomic depends on an override.
        block()
    }

    abstract suspend fun insertRoom(room: ChatRoom)

    /**
     * Stores the room, its users and their membership, and the room's last message.
     */
    open suspend fun saveRoom(room: ChatRoom, users: List<ChatUser>, messageVersion: ChatMessageDetails?) {
        insertRoom(room)
        usersDao.insertUsers(users)
        // One membership row per user, pairing room.id with that user's attendeeId; an empty users
        // list adds no members.
        usersDao.insertMemberships(users.map { ChatRoomUser(room.id, it.attendeeId) })
        // A null messageVersion leaves the room's messages as they are; otherwise it is saved as a
        // one-item list under the room's profile.
        messageVersion?.let { messagesDao.saveMessages(room.profileId, room.id, listOf(it)) }
    }

    abstract suspend fun deleteRoom(roomId: String, profileId: Long)

    abstract suspend fun findRoomIdsByStatus(profileId: Long, status: ChatRoom.Status): List<String>

    abstract suspend fun getLastReadDate(roomId: String, profileId: Long): Date?

    abstract suspend fun updateInvitationStatus(roomId: String, profileId: Long, status: ChatInvitationStatus)

    abstract suspend fun isMember(roomId: String, profileId: Long): Boolean

    /** The direct room of the profile with [attendeeId], or null when there is none yet. */
    abstract suspend fun findDirectRoomId(profileId: Long, attendeeId: Long): String?

    abstract suspend fun setMuted(roomId: String, profileId: Long, muted: Boolean)

    /** Marks everything in the room as seen now. */
    abstract suspend fun readRoom(roomId: String, profileId: Long)

    abstract fun get(roomId: String): Flow<RoomStatus?>

    /** The id of the direct room of the profile with [attendeeId] as it appears. */
    abstract fun observeTitles(profileId: Long, attendeeId: Long): Flow<String?>

    abstract fun observeRoomTitle(roomId: String): Flow<String?>

    abstract fun observeIsMuted(roomId: String, profileId: Long): Flow<Boolean>

    /** The direct room of the profile with [attendeeId], or null. */
    abstract fun observeDirectRoom(profileId: Long, attendeeId: Long): Flow<Room?>

    /** The rooms of the profile that are not hidden, the most recently updated first. */
    abstract fun observeRooms(profileId: Long): Flow<List<Room>>
}
