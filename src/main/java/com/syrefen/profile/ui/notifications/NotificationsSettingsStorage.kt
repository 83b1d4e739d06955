package com.syrefen.profile.ui.notifications

import com.syrefen.api.mobile.entities.NotificationsSettings

/**
 * Loads and saves notification settings; phone and email are the contacts shown on the screen.
 */
interface NotificationsSettingsStorage {
    val phone: String
    val email: String

    suspend fun loadSettings(): NotificationsSettings

    suspend fun saveSettings(settings: NotificationsSettings)
}
