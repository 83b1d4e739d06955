/*
 * Declares suspending storage calls for settings, versions and room deletion, plus flows that
 * observe notification settings for one room or many.
 */
package com.syrefen.chats.data

import kotlinx.coroutines.flow.Flow

interface ChatRepository {

    /**
     * The default only runs the block, so grouped calls are not atomic unless an implementation
     * overrides this.
     */
    suspend fun transaction(block: suspend () -> Unit) {
        block()
    }

    suspend fun update(version: ChatSettingsVersion)

    suspend fun deleteRooms(roomIds: Collection<String>)

    suspend fun getVersion(): Long?

    fun observeSettings(
        profileId: Long,
        roomId: String,
    ): Flow<ChatRoom.NotificationSettings>

    fun observeRoomSettings(
        profileId: Long,
        roomIds: Collection<String>,
    ): Flow<List<RoomNotificationSettings>>

    suspend fun saveSettings(settings: Collection<ChatSetting>)

    /**
     * The value of the server setting [chatId], or null when it is not stored.
     */
    suspend fun findRoomId(chatId: String): String?
}
