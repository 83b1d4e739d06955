/*
 * The user actions and lifecycle calls that the delete-profile view sends to its presenter.
 */
package com.syrefen.profile.ui.delete

interface DeleteProfilePresenterContract {
    fun onCancel()
    fun onConfirmDelete()
    fun attachView(view: DeleteProfileView)
    fun destroy()
}
