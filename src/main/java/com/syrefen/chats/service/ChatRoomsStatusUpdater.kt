/*
 * Accepts or declines a room invitation through the chat API, then saves the returned status for
 * the current profile in the database. While a request runs, its room id sits in a shared set that
 * pendingStatus turns into a per-room flag, and the id is removed even if the call or write fails.
 */
package com.syrefen.chats.service

import chat.ChatClient.ChatApi
import app.auth.model.RoomStatus
import com.syrefen.chats.data.ChatRoomsDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Изменяет статус приглашения на диалог/канал:
 * изменяет на сервере ChatAPI и обновляет данные в БД
 */
internal class ChatRoomsStatusUpdater(
    private val chat: ChatServerInfo,
    private val api: ChatApi,
    private val roomsDao: ChatRoomsDao,
) {
    private val pendingRoomIds = MutableStateFlow<Set<Long>>(emptySet())
    private val mutex = Mutex()

    suspend fun accept(roomId: Long) =
        changeRoomStatus(roomId) {
            api.acceptRoom(roomId = it)
        }

    suspend fun decline(roomId: Long) =
        changeRoomStatus(roomId) {
            api.declineRoom(roomId = it)
        }

    /**
     * Emits true while roomId is in the pending set, re-checked on each change of the set.
     */
    fun pendingStatus(roomId: Long): Flow<Boolean> =
        pendingRoomIds.map { roomId in it }

    private suspend fun changeRoomStatus(
        roomId: Long,
        block: suspend (roomId: String) -> RoomStatus,
    ) {
        try {
            // The lock keeps each read-modify-write of the set whole across coroutines, and it is
            // released before the network call.
            mutex.withLock {
                pendingRoomIds.value += roomId
            }
            val room = block(roomId.toString())
            // The stored id and status come from the room the API returned.
            roomsDao.updateInvitationStatus(room.id, chat.profileId, room.status.toInvitationStatus())
        } finally {
            mutex.withLock {
                pendingRoomIds.value -= roomId
            }
        }
    }
}
