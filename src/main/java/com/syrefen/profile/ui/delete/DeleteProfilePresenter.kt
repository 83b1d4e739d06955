/*
 * Handles the delete-profile dialog: cancel dismisses the attached view, and confirm runs the
 * model's deletion in a coroutine while progress shows. An error hides the progress and shows a
 * message built from the exception with the stored context. The view reference is nullable, so
 * view calls made after destroy do nothing.
 */
package com.syrefen.profile.ui.delete

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.api.getErrorMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class DeleteProfilePresenter(
    private val context: Context,
    private val model: DeleteProfileInteractor
) : DeleteProfilePresenterContract {

    private val scope = CoroutineScopes.createIoScope()
    private var view: DeleteProfileView? = null

    override fun onCancel() = view?.dismiss() ?: Unit

    override fun onConfirmDelete() {
        scope.launch {
            view?.showProgress()

            try {
                model.deleteProfile()
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                view?.hideProgress()
                view?.showError(error.getErrorMessage(context))
            }
        }
    }

    override fun attachView(view: DeleteProfileView) {
        this.view = view
    }

    override fun destroy() {
        this.view = null
        // Cancels any running deletion; the scope can launch again afterwards.
        scope.coroutineContext.cancelChildren()
    }
}
