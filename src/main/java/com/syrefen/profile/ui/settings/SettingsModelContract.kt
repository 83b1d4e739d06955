/*
 * Data source the settings presenter reads: privacy link text, notification contacts and a stream
 * of visible items.
 */
package com.syrefen.profile.ui.settings

import com.syrefen.profile.ui.notifications.NotificationsContacts
import kotlinx.coroutines.flow.Flow

interface SettingsModelContract {

    suspend fun getPrivacyPolicy(): String

    suspend fun getNotificationSettings(): NotificationsContacts

    fun getItems(): Flow<List<SettingsItem>>
}
