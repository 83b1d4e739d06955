/*
 * Gives the notification-settings screen its settings and the email and phone it was built with,
 * with all API work run on the IO dispatcher. Reads go straight to the API. Writes send settings
 * to the API, then convert the reply with this user's id and the repository's profile id, and save
 * the result in local profile storage.
 */
package com.syrefen.profile.ui.notifications

import com.syrefen.api.UserProfileApi
import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.profile.data.toNotificationsSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationsSettingsModel(
    private val userId: Long,
    override val email: String,
    override val phone: String
) : NotificationsSettingsStorage, KoinComponent {

    private val settingsApi by inject<UserProfileApi>()
    private val profileRepository by inject<ProfileRepository>()
    private val settingsStore by inject<ProfileStorage>()

    override suspend fun getSettings(): NotificationsSettings {
        return withContext(Dispatchers.IO) {
            settingsApi.getNotificationSettings()
        }
    }

    override suspend fun setSettings(settings: NotificationsSettings) {
        withContext(Dispatchers.IO) {
            val newSettings = settingsApi.setNotificationSettings(settings)

            val eventId = profileRepository.getProfileId(userId)

            // The stored copy is built from the server's reply, not from the argument, so local
            // storage holds what the API returned.
            val profileSettings = newSettings.toNotificationsSettings(userId, eventId)
            settingsStore.saveNotificationsSettings(profileSettings)
        }
    }
}
