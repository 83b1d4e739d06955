/*
 * Navigation actions the settings presenter requests, with no Android types in the signatures.
 */
package com.syrefen.profile.ui.settings

interface SettingsRouter {

    fun openUrl(url: String)

    fun openAbout()

    fun openNotifications(email: String, phone: String)

    fun close()

    fun restartApp()
}
