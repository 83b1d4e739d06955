/*
 * Lists the user actions and view lifecycle hooks that the management view forwards to its
 * presenter.
 */
package com.syrefen.profile.ui.management

interface PresenterContract {

    fun onReportClick()

    fun onDeleteClick()

    fun onHideClick()

    fun onLogoutClick()

    fun onConfirmLogout()

    fun attachView(view: ProfileManagementScreen)

    fun detachView()
}
