/*
 * Turns view events into router navigation or a logout on the model. It holds the attached view
 * only between attachView and detachView.
 */
package com.syrefen.profile.ui.management

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

class ProfileManagementPresenter(val model: LogoutModel, private val router: ProfileManagementRouter) : PresenterContract {

    private var view: ProfileManagementScreen? = null
    private val scope = CoroutineScopes.createIoScope()

    override fun onReportClick() = router.navigateToReport()

    override fun onDeleteClick() = router.navigateToDelete()

    override fun onHideClick() = router.navigateToHide()

    override fun onLogoutClick() {
        // Does nothing when no view is attached.
        view?.showLogoutDialog()
    }

    override fun onConfirmLogout() {
        // Runs logout on the presenter's IO scope, so the click handler returns at once.
        scope.async {
            model.logout()
        }
    }

    override fun attachView(view: ProfileManagementScreen) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Cancelling the scope also cancels a logout still in progress.
        scope.coroutineContext.cancel()
    }
}
