/*
 * Shows the management buttons and forwards each click to the presenter. Attaching to and
 * detaching from a window drive the presenter's attachView and detachView calls. The presenter
 * calls back into showLogoutDialog, and the dialog's confirm button triggers onConfirmLogout.
 */
package com.syrefen.profile.ui.management

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syrefen.profile.ProfileStrings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ProfileManagementBinding

class ProfileManagementView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle), ProfileManagementScreen {

    /**
     * Passing this as the parent attaches the inflated views directly to this LinearLayout.
     */
    private val binding = ProfileManagementBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Must be set before the view is attached or any button is clicked, because reading an unset
     * lateinit property throws.
     */
    lateinit var presenter: PresenterContract

    init {
        fitsSystemWindows = true
        orientation = VERTICAL
        binding.reportButton.setOnClickListener { presenter.onReportClick() }
        binding.deleteButton.setOnClickListener { presenter.onDeleteClick() }
        binding.hideButton.setOnClickListener { presenter.onHideClick() }
        binding.logoutButton.setOnClickListener { presenter.onLogoutClick() }
    }

    override fun showLogoutDialog() {
        MaterialAlertDialogBuilder(context)
            .setMessage(ProfileStrings.logoutMessage)
            .setPositiveButton(ProfileStrings.logoutConfirm) { _, _ -> presenter.onConfirmLogout() }
            .setNegativeButton(ProfileStrings.cancel, null)
            .create()
            .show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    /**
     * Detaching clears the presenter's view and cancels its coroutine scope.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }
}
