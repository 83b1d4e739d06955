/*
 * Sealed set of settings rows to show; only the privacy row carries text.
 */
package com.syrefen.profile.ui.settings

sealed class SettingsItem {

    object NotificationsItem: SettingsItem()

    object LanguageItem: SettingsItem()

    data class PrivacyPolicy(
        val text: String
    ): SettingsItem()

    object AboutItem: SettingsItem()
}
