/*
 * Lists the navigation targets reachable from the management screen, separate from the presenter.
 */
package com.syrefen.profile.ui.management

interface ProfileManagementRouter {

    fun navigateToHide()

    fun navigateToReport()

    fun navigateToDelete()
}
