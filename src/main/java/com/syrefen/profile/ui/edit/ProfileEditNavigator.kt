/*
 * Screen transitions the profile editor can request: pickers, links, closing, saved confirmation
 * and notifications.
 */
package com.syrefen.profile.ui.edit

interface ProfileEditNavigator {
    fun openPhotoPicker()
    fun openCountryPicker()
    fun openLink(title: String, url: String)
    fun close()
    fun showSaved()
    fun showNotifications()
}
