/*
 * Loads and saves notification settings as suspending calls and also exposes the contact phone and
 * email shown beside them.
 */
package com.syrefen.profile.ui.notifications

import com.syrefen.api.mobile.entities.NotificationsSettings

interface NotificationsSettingsStorage {
    val phone: String
    val email: String

    suspend fun getSettings(): NotificationsSettings

    suspend fun setSettings(settings: NotificationsSettings)
}
