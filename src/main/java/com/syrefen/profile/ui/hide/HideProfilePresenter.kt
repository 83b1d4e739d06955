/*
 * Runs the hide in a coroutine scope, showing progress on the view while the model works and an
 * error message when it throws. The view reference is set only between attachView and detachView,
 * so view calls made while detached are dropped.
 */
package com.syrefen.profile.ui.hide

import android.content.Context
import com.syrefen.createIoScope
import com.syrefen.api.getErrorMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class HideProfilePresenter(
    private val context: Context,
    private val model: HideInteractor,
    private val router: HideRouter
) : HidePresenter {

    private var view: HideView? = null

    private val scope = createIoScope()

    override fun onBackClicked() {
        router.close()
    }

    override fun onHideClicked() {
        scope.launch {
            view?.showProgress()
            try {
                model.hide()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                view?.hideProgress()
                view?.showError(e.getErrorMessage(context))
            }
        }
    }

    override fun attachView(view: HideView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        scope.coroutineContext.cancel()
    }

}
