/*
 * Keeps one message version per profile and room, and lets setRoomMessagesVersion read the stored
 * value and replace it within a single transaction so the version only moves forward.
 */
package com.syrefen.chats.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ChatRoomMessagesVersionsDao {

    @Query("SELECT version FROM messagesVersion WHERE profileId=:profileId AND roomId=:roomId LIMIT 1")
    suspend fun getRoomMessagesVersion(profileId: Long, roomId: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRoomMessagesVersion(message: ChatRoomMessagesVersion)

    // Only stores the version when it is newer than the stored one
    @Transaction
    suspend fun setRoomMessagesVersion(message: ChatRoomMessagesVersion) {
        getRoomMessagesVersion(
            message.profileId,
            message.roomId)?.let {
            // Equal versions are skipped too: stored 5 and incoming 5 write nothing, while a
            // missing stored row always leads to an insert.
            if (it >= message.version) {
                return
            }
        }

        insertRoomMessagesVersion(message)
    }
}
