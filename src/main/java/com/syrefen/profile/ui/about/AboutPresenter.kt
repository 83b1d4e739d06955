/*
 * Drives the About screen. On attach it shows the app version, and on a support click it runs the
 * feedback steps in a coroutine. A failed send hides progress and shows a message. detachView
 * cancels the whole scope, which stops any send still running.
 */
package com.syrefen.profile.ui.about

import android.util.Log
import com.syrefen.createIoScope
import com.syrefen.feedback.FeedbackSender
import com.syrefen.profile.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AboutPresenter(private val model: AboutInteractor) : AboutPresenterContract {

    private var view: AboutView? = null

    /**
     * One scope lives as long as the presenter, and detachView cancels all of it.
     */
    private val scope = createIoScope()

    override fun onSupportClicked() {
        scope.launch {
            try {
                // The view shows progress before sending and the done mark after; if detached,
                // view is null and these steps are skipped.
                view?.awaitFeedbackReady()
                model.sendFeedback()
                view?.awaitFeedbackSent()

            } catch (e: CancellationException) {
                // Rethrown so that cancellation from detachView ends the coroutine instead of
                // falling into the Throwable branch and showing an error.
                throw e
            } catch (e: FeedbackSender.Exception) {
                view?.hideProgress()
                view?.showMessage(e.error)

                Log.w("About", "Unable to send feedback", e)
                e.printStackTrace()
            } catch (e: Throwable) {
                view?.hideProgress()
                view?.showMessage(R.string.feedbackFailed)

                Log.w("About", "Unable to send feedback", e)
                e.printStackTrace()
            }
        }
    }

    override fun attachView(view: AboutView) {
        this.view = view

        view.showAppVersion(model.appVersion)
    }

    override fun detachView() = scope.coroutineContext.cancel()
}
