/*
 * Drives the terms screen: bind fills the view from the model's pages and accept text, the
 * continue button reads acceptance state to choose back, accept or next, and the policy link opens
 * the URL the model loads. All work runs in one IO coroutine scope that unbind cancels, so
 * coroutines launched after unbind do not run.
 */
package com.syrefen.privacy.ui

import android.content.Context
import app.contextutil.openUrlIfValid
import app.log.Logger2
import com.syrefen.CoroutineScopes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class PrivacyPolicyPresenter(
    private val context: Context,
    private val model: PrivacyPolicyApi,
    private val router: PolicyRouting
) : TermsPresenter {

    private var view: TermsView? = null
    private val scope = CoroutineScopes.createIoScope()

    override fun onPrivacyPolicyClicked() {
        scope.launch {
            try {
                val url = model.loadPolicyText()
                context.openUrlIfValid(url)
            } catch (e: Throwable) {
                // Cancellation is rethrown so unbind can stop the coroutine; other failures are
                // only logged.
                if (e is CancellationException) throw e
                Logger2.warn("PrivacyPolicy", "Unable to load Privacy Policy", e)
            }
        }
    }

    override fun bind(view: TermsView) {
        this.view = view
        scope.launch {
            val pages = model.getPages()

            // Exactly one page goes to setPage; zero or several go to setPages.
            if (pages.count() == 1) {
                view.setPage(pages.first())
            } else {
                view.setPages(pages)
            }

            view.setAcceptText(model.getAcceptText())
        }
    }

    override fun onContinueButtonClicked() {
        scope.launch {
            try {
                model.resetPolicyState()

                // Checked after the reset: not accepted goes back; accepted and required only
                // records acceptance, without navigating; otherwise it moves to next.
                when {
                    model.isPolicyAccepted().not() -> router.navigateBack()
                    model.isAcceptRequired() -> model.acceptPolicy()
                    else -> router.navigateToNext()
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Logger2.warn("PrivacyPolicy", "Unable to accept Privacy Policy", e)
                router.navigateBack()
            }

            Unit
        }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        view?.setButtonEnabled(enabled)
    }

    override fun unbind() {
        this.view = null
        scope.coroutineContext.cancel()
    }
}
