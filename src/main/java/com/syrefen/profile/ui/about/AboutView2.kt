/*
 * Displays the app version and a feedback progress indicator, and forwards title taps to a
 * presenter that it attaches on entering the window and detaches on leaving it.
 */
package com.syrefen.profile.ui.about

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.profile.ProfileStrings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.profile.ProgressHeaderBinding

internal class AboutView2(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), AboutView {
    private val binding = ProgressHeaderBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Must be assigned before the view is attached to a window or the title is tapped, since both
     * use it without a check.
     */
    lateinit var presenter: AboutPresenterContract
    override suspend fun awaitFeedbackReady() { binding.progressView.start() }
    override suspend fun awaitFeedbackSent() { binding.progressView.finish() }
    override fun showMessage(message: Int) {
        // The dialog is not cancelable, so only the OK button closes it; its null listener does
        // nothing else.
        MaterialAlertDialogBuilder(context).setMessage(message).setPositiveButton(ProfileStrings.ok, null).setCancelable(false).create().show()
    }
    override fun showAppVersion(version: String) { binding.subtitleView.text = version }
    override fun onAttachedToWindow() { super.onAttachedToWindow(); presenter.attachView(this) }
    override fun onDetachedFromWindow() { super.onDetachedFromWindow(); presenter.detachView() }
    override fun hideProgress() { binding.progressView.dismiss() }
    init { fitsSystemWindows = true; binding.titleView.setOnClickListener { presenter.onSupportClicked() } }
}
