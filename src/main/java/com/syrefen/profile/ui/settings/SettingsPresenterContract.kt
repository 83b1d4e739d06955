/*
 * Events the settings view sends to its presenter, plus bind and unbind, which follow the view's
 * visibility.
 */
package com.syrefen.profile.ui.settings

interface SettingsPresenterContract {

    fun onPrivacyPolicyClicked()

    fun onLanguageClicked()

    fun onNotificationsClicked()

    fun onAboutClicked()

    fun bind(view: SettingsScreen)

    fun onLanguageChanged()

    fun unbind()

    fun onBackPressed()
}
