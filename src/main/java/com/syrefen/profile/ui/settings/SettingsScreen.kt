/*
 * What the presenter may call on the settings view.
 */
package com.syrefen.profile.ui.settings

interface SettingsScreen {

    fun showLanguageSelector()

    fun showItems(data: List<SettingsItem>)
}
