/*
 * Manages chat users and their room memberships in Room. User writes made through insertUser or
 * insertUsers are gated on version: the stored value from getUserUpdatedAt is compared with the
 * incoming version, and only a larger one reaches upsertUser. Membership rows are replaced
 * outright, and cleanup works in two steps: deleting a room's memberships first lets
 * deleteUsersByIds remove those users who now belong to no room.
 */
package com.syrefen.chats.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ChatUsersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertUser(user: ChatUser)

    // Writes the user only when its version is newer than the stored one
    @Transaction
    suspend fun insertUser(inChatUsers: ChatUser) {
        val dbUsers = getUserUpdatedAt(inChatUsers.attendeeId)
        // A user with no stored row is compared against 0, so with stored 7 an incoming 7 is
        // dropped while 8 is written, and a new user with version 0 is never stored.
        if (inChatUsers.version <= (dbUsers ?: 0L)) {
            return
        }

        upsertUser(inChatUsers)
    }

    /**
     * All users are checked and written inside one transaction, each against its own stored
     * version.
     */
    @Transaction
    suspend fun insertUsers(inChatUsers: List<ChatUser>) {
        inChatUsers.forEach { insertUser(it) }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMemberships(members: List<ChatRoomUser>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMembership(member: ChatRoomUser)

    @Query("SELECT $COL_USER_NAME FROM $USERS WHERE $COL_USER_ID=:attendeeId")
    suspend fun getUserName(attendeeId: Long): String?

    @Query("SELECT $COL_USER_ID FROM $ROOMS_USERS WHERE $COL_ROOM_USER_ROOM_ID=:roomId AND $COL_ROOM_USER_USER_ID=:attendeeId LIMIT 1")
    fun getUserId(roomId: String, attendeeId: Long): Long?

    @Query("SELECT $COL_USER_ID FROM $ROOMS_USERS WHERE $COL_ROOM_USER_ROOM_ID=:roomId")
    suspend fun getUserIds(roomId: String): List<Long>

    @Query("SELECT u.* FROM $USERS u JOIN $ROOMS_USERS r ON r.$COL_ROOM_USER_USER_ID=u.$COL_USER_ID WHERE r.$COL_ROOM_USER_ROOM_ID=:roomId AND u.$COL_USER_ID=:attendeeId LIMIT 1")
    suspend fun findUser(roomId: String, attendeeId: Long): ChatUser?

    @Query("SELECT count(*) FROM $USERS WHERE $COL_USER_ID=:attendeeId LIMIT 1")
    suspend fun hasUser(attendeeId: Long): Boolean

    @Query("DELETE FROM $ROOMS_USERS WHERE $COL_ROOM_USER_ROOM_ID=:roomId")
    suspend fun deleteUsersForRoom(roomId: String)

    /**
     * Only users who are no longer members of a room are removed.
     */
    @Query("DELETE FROM $USERS WHERE $COL_USER_ID IN (:userIds) AND $COL_USER_ID NOT IN (SELECT $COL_ROOM_USER_USER_ID FROM $ROOMS_USERS)")
    suspend fun deleteUsersByIds(userIds: List<Long>)

    @Query("SELECT $COL_USER_UPDATED_AT FROM $USERS WHERE $COL_USER_ID=:attendeeId LIMIT 1")
    suspend fun getUserUpdatedAt(attendeeId: Long): Long?

}
