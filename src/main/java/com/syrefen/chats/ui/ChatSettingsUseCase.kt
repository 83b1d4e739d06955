/*
 * Works out whether chat notifications are on by combining the profile's push setting with room
 * settings, for one room or for many. Each result is recomputed whenever either source emits, runs
 * on the default dispatcher and skips repeated equal values.
 */
package com.syrefen.chats.ui

import com.syrefen.chats.data.ChatRepository
import com.syrefen.chats.data.ChatRoom.NotificationSettings
import com.syrefen.profile.data.ProfileStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn

class ChatSettingsUseCase(
    private val profileSettings: ProfileStorage,
    private val chatSettings: ChatRepository,
) {
    /**
     * Emits nothing until the profile flow has emitted and the room has non-null settings, because
     * combine waits for both inputs and nulls are filtered out. For example, push true with
     * NOTHING gives false.
     */
    fun areNotificationsEnabled(
        eventId: Long,
        profileId: Long,
        roomId: String,
    ): Flow<Boolean> = combine(
        profileSettings.observeNotificationsSettings(eventId, profileId),
        chatSettings.observeSettings(profileId, roomId).filterNotNull(),
    ) { profile, roomSettings ->
        profile.push && roomSettings != NotificationSettings.NOTHING
    }
        .distinctUntilChanged()
        .flowOn(Dispatchers.Default)

    /**
     * Applies the same rule per room. If an id appears twice, associate keeps the later entry.
     */
    fun areNotificationsEnabled(
        eventId: Long,
        profileId: Long,
        roomIds: Collection<String>,
    ): Flow<Map<String, Boolean>> = combine(
        profileSettings.observeNotificationsSettings(eventId, profileId),
        chatSettings.observeRoomSettings(profileId, roomIds),
    ) { profile, roomSettings ->
        roomSettings.associate { room ->
            room.id to (profile.push && room.settings != NotificationSettings.NOTHING)
        }
    }
        .distinctUntilChanged()
        .flowOn(Dispatchers.Default)
}
