/*
 * Implements ChatSettingsApi by sending a profile's chat room settings, together with both an API
 * token and an auth token, to MobileApi's update call inside runApi.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.mobile.entities.ChatRoomSettings

internal class DefaultChatsApi(private val mobileApi: MobileApi) : ChatSettingsApi {

    override suspend fun setRoomSettings(
        profileId: Long,
        apiToken: String,
        authToken: String,
        settings: ChatRoomSettings
    ) = runApi {
        mobileApi.updateChatSettings(profileId, apiToken, authToken, settings)
    }
}
