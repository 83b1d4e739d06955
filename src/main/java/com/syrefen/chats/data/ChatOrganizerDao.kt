/*
 * Stores the organizers of each room. save replaces a room's whole organizer list by deleting the
 * old one before inserting the new.
 */
package com.syrefen.chats.data

import kotlinx.coroutines.flow.Flow

interface ChatOrganizerDao {
    suspend fun deleteByRoomId(roomId: String)

    suspend fun insertAll(organizers: List<ChatOrganizer>)

    fun observeIds(roomId: String): Flow<List<Long>>

    /**
     * Passing an empty list leaves the room with no organizers.
     */
    suspend fun save(roomId: String, organizers: List<ChatOrganizer>) {
        deleteByRoomId(roomId)
        insertAll(organizers)
    }
}
