/*
 * Drives the report screen. An export click launches a coroutine on an IO scope that asks the
 * model for the report file, then shares it through the model's authority or shows an error.
 * Detach clears the view and cancels the scope, so an export in progress stops and later view
 * calls are skipped.
 */
package com.syrefen.profile.ui.report

import android.content.Context
import app.contextutil.shareFile
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.api.getErrorMessage
import com.syrefen.profile.ProfileStrings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ProfileReportPresenter(
    private val context: Context,
    private val model: ReportModel) : ReportPresenter
{
    private var view: ReportView? = null
    private val scope = CoroutineScopes.createIoScope()

    private fun shareReport(file: File) {
        // shareFile returning false means nothing was shared, so a one-button dialog reports it.
        val shared = context.shareFile(file, model.authority, "text/plain")

        if (!shared) {
            val dialog = MaterialAlertDialogBuilder(context)
                .setMessage(ProfileStrings.shareFailedMessage)
                .setPositiveButton(ProfileStrings.dialogPositive, null)
                .create()

            dialog.show()
        }
    }

    override fun attach(view: ReportView) {
        this.view = view
    }

    override fun onExportClicked() {
        this.scope.launch {
            // In ProfileReportView this puts the request button into its loading state, and
            // showLoading below restores the icon.
            view?.hideLoading()

            try
            {
                val file = model.exportReport()

                view?.showLoading()
                shareReport(file)
            }
            catch (e: CancellationException)
            {
                // Rethrown so that a cancellation caused by detach ends the coroutine instead of
                // being logged and shown as an error.
                throw e
            }
            catch (e: Throwable)
            {
                Logger2.info("ProfileReport", "Unable to get Profile Report", e)
                view?.showLoading()
                view?.showError(e.getErrorMessage(context))
            }
        }
    }

    override fun detach() {
        view = null
        scope.coroutineContext.cancel()
    }

}
