/*
 * A vertical layout holding the report request button, whose clicks go to the presenter. The
 * presenter is attached and detached along with the window. hideLoading and showLoading switch the
 * button between its loading state and its icon, and showError opens a one-button dialog.
 */
package com.syrefen.profile.ui.report

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syrefen.profile.ProfileStrings
import com.syrefen.view.setIconResourceEnabled
import com.syrefen.view.showLoading
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.profile.ProfileReportBinding

internal class ProfileReportView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0): LinearLayout(context, attrs, defStyle),
    ReportView
{
    // Must be set before the first click or window attach, or the lateinit read throws.
    // ProfileReportKey.createView sets it.
    lateinit var presenter: ReportPresenter

    // Inflated with this view as parent, so the layout's children live inside this LinearLayout.
    private val binding = ProfileReportBinding.inflate(LayoutInflater.from(context), this)

    init {
        fitsSystemWindows = true

        orientation = LinearLayout.VERTICAL

        binding.requestButton.setOnClickListener {
            presenter.onExportClicked()
        }
    }

    override fun showError(message: CharSequence) {
        val dialog = MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(ProfileStrings.dialogPositive, null)
            .create()

        dialog.show()
    }

    override fun showLoading() {
        binding.requestButton.setIconResourceEnabled()
    }

    override fun hideLoading() {
        binding.requestButton.showLoading()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any export in progress and drops the presenter's view reference.
        presenter.detach()
    }
}
