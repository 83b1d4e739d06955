/*
 * Two-button screen where the first button asks the presenter to go back and the second asks it to
 * hide the profile, and the second button also shows the loading state. The presenter is attached
 * when the view enters a window and detached when it leaves, so setPresenter must run before the
 * view is attached.
 */
package com.syrefen.profile.ui.hide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syrefen.flow.ScreenNamed
import com.syrefen.profile.ProfileStrings
import com.syrefen.view.showLoading
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.profile.TwoButtonBinding
import com.syrefen.view.setIconResourceEnabled

internal class HideProfileView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), HideView, ScreenNamed {

    private val binding = TwoButtonBinding.inflate(LayoutInflater.from(context), this)

    private var presenter: HidePresenter? = null

    override val screenName = "Profile: Refuse to participate"

    init {
        fitsSystemWindows = true
        orientation = VERTICAL

        binding.firstButton.setOnClickListener { presenter?.onBackClicked() }
        binding.secondButton.setOnClickListener { presenter?.onHideClicked() }
    }

    /**
     * Each call builds a new dialog whose only button, labelled dismiss, has no listener and just
     * closes it.
     */
    override fun showError(error: CharSequence) {
        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setMessage(error)
        builder.setPositiveButton(ProfileStrings.dismiss, null)
        builder.create().show()
    }

    override fun showProgress() {
        binding.secondButton.showLoading()
    }

    override fun hideProgress() {
        // Restores the second button from its loading state.
        binding.secondButton.setIconResourceEnabled()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching cancels the presenter's scope, including a hide that is still running.
        presenter?.detachView()
    }

    fun setPresenter(presenter: HidePresenter) {
        this.presenter = presenter
    }

}
