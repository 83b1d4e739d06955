/*
 * Declares one suspend call taking a profile id, two tokens and ChatRoomSettings.
 */
package com.syrefen.api

import com.syrefen.api.mobile.entities.ChatRoomSettings

interface ChatSettingsApi {

    suspend fun setRoomSettings(profileId: Long, apiToken: String, authToken: String, settings: ChatRoomSettings)

}
