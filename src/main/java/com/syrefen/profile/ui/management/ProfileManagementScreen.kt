/*
 * Defines the one call the presenter makes back into its view.
 */
package com.syrefen.profile.ui.management

interface ProfileManagementScreen {

    fun showLogoutDialog()
}
