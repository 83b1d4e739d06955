/*
 * Displays the notifications settings form and forwards every user action to an injected
 * presenter, which drives what is shown through the NotificationsSettingsScreen methods. The
 * constructor inflates the layout and toolbar menu and wires the switches, the save action and the
 * refresh button to presenter calls. Each switch maps to one channel: one to SMS, two to email,
 * three to pushes and four to question pushes. Each channel row sits in its own group, which is
 * shown or hidden as a whole. The presenter is attached when the view appears and detached when it
 * disappears, so screen updates are tied to on-screen time.
 */
package com.syrefen.profile.ui.notifications

import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.profile.ProfileStrings
import com.syrefen.profile.R
import com.syrefen.toolbar.menu.ProgressMenuView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import network.NetworkTypeResolver
import ui.profile.ProfileSettingsBinding
import com.syrefen.view.showWithCallback

internal class NotificationsSettingsView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle),
        NotificationsSettingsScreen, ViewLifecycle, BackHandler, ScreenNamed {
    override val screenName = "Profile: Notifications settings"

    /**
     * This must be set before any listener fires or any lifecycle callback runs, and the key
     * assigns it right after construction.
     */
    lateinit var presenter: NotificationsSettingsPresenterApi

    private val binding: ProfileSettingsBinding
    private val progressMenu: ProgressMenuView

    init {
        // The two-argument inflate attaches the layout's views directly to this LinearLayout.
        binding = ProfileSettingsBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL
        fitsSystemWindows = true

        with(R.menu.notifications_settings) {
            binding.toolbar.inflateMenu(this)
        }

        // Only the save item is consumed; other items return false so that default menu handling
        // still applies.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    presenter.onSaveClicked()
                    true
                }
                else             -> false
            }
        }

        // The cast fails at construction if the save item's action view is not a ProgressMenuView,
        // and showProgress and hideProgress depend on it.
        progressMenu = binding.toolbar.menu.findItem(R.id.action_save).actionView as ProgressMenuView

        binding.errorView.apply {
            setRefreshButtonOnClickListener { presenter.onRefreshClicked() }
        }

        // These listeners also fire when showSms and the similar methods change isChecked in code,
        // so the presenter receives change events for the states it pushes too.
        binding.switchOne.setOnCheckedChangeListener { _, isChecked -> presenter.onSmsChanged(isChecked) }
        binding.switchTwo.setOnCheckedChangeListener { _, isChecked -> presenter.onEmailChanged(isChecked) }
        binding.switchThree.setOnCheckedChangeListener { _, isChecked -> presenter.onPushesChanged(isChecked) }
        binding.switchFour.setOnCheckedChangeListener { _, isChecked -> presenter.onQuestionPushesChanged(isChecked) }
    }

    override fun showMessage(message: CharSequence) {
        // A theme override of 0 means the dialog uses the context's theme.
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(message)
            setPositiveButton(ProfileStrings.ok, null)
        }
            .create()
            .show()
    }

    override fun showRetryDialog() {
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(ProfileStrings.retry_message)
            // Only the positive button reports back; cancel, back or tapping outside just dismiss
            // the dialog without notifying the presenter.
            setPositiveButton(ProfileStrings.retry) { _, _ -> presenter.onRetryClicked() }
            setNegativeButton(ProfileStrings.cancel, null)
            setCancelable(true)
        }
            .create()
            .show()
    }

    override fun showEmail(email: String, enabled: Boolean) {
        binding.textTwo.text = email
        binding.switchTwo.isChecked = enabled
        binding.groupThree.visibility = VISIBLE
    }

    override fun fadeIn() {
        binding.groupOne.showWithCallback()
    }

    override fun showPushes(enabled: Boolean) {
        binding.switchThree.isChecked = enabled
        binding.groupFour.visibility = VISIBLE
    }

    override fun hideQuestionPushes() {
        binding.groupFive.visibility = GONE
    }

    override fun showSms(phone: String, enabled: Boolean) {
        binding.textOne.text = phone
        binding.switchOne.isChecked = enabled
        binding.groupTwo.visibility = VISIBLE
    }

    override fun hideLoading() {
        binding.loadingView.visibility = GONE
    }

    override fun showLoading() {
        binding.loadingView.showProgress()
        binding.loadingView.visibility = VISIBLE
    }

    override fun showError() {
        binding.errorView.setIcon(R.drawable.ic_error)
        binding.errorView.setTitle(ProfileStrings.error_title)
        binding.errorView.visibility = VISIBLE
    }

    override fun showNetworkError() {
        binding.errorView.setIcon(R.drawable.ic_network_error)
        // The title depends on the network type resolved from ConnectivityManager, which
        // getSystemService can return as null.
        binding.errorView.setTitle(NetworkTypeResolver.errorTitle(NetworkTypeResolver.resolve(ContextCompat.getSystemService(context, ConnectivityManager::class.java)), context))
        binding.errorView.visibility = VISIBLE
    }

    override fun hideProgress() {
        // This progress belongs to the save menu item, separate from the full-screen loading view.
        progressMenu.hideProgress()
    }

    override fun hideSms() {
        binding.groupTwo.visibility = GONE
    }

    override fun showProgress() {
        progressMenu.showProgress()
    }

    override fun showQuestionPushes(enabled: Boolean) {
        binding.switchFour.isChecked = enabled
        binding.groupFive.visibility = VISIBLE
    }

    override fun hideError() {
        binding.errorView.visibility = GONE
    }

    override fun hideEmail() {
        binding.groupThree.visibility = GONE
    }

    override fun onBackPressed() = presenter.onBackPressed()

    /**
     * Attaching here and detaching on disappear limit the presenter's hold on this view to the
     * time it is shown.
     */
    override fun onViewAppeared() {
        presenter.attachView(this)
    }

    override fun onViewDisappeared() {
        presenter.detachView()
    }
}
