/*
 * Binds the sign-in-as screen: it inflates the card layout and forwards toolbar, button and
 * loading-view taps to the presenter. The presenter drives the screen back through the
 * show/hide/set methods. The presenter must be assigned before any tap or appearance event,
 * because every listener and lifecycle callback reads it. onViewAppeared binds the presenter to
 * this view and onViewWillDisappear destroys it, so the view only takes commands while it is on
 * screen.
 */
package com.syrefen.auth.quckstart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.syrefen.auth.AuthIds
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.MenuIcons
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.auth.common.applyError
import com.syrefen.auth.service.AuthError
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.applySystemBarsPadding
import com.syrefen.view.setIconResourceEnabled
import com.syrefen.view.showLoading as showButtonLoading
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.widget.load
import databinding.QuickstartViewBinding

internal class QuickstartView2(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr),
    QuickstartView,
    BackHandler,
    ViewLifecycle,
    ScreenNamed {

    /**
     * Fixed label this screen reports through ScreenNamed.
     */
    override val screenName = "Auth: Sign in as"

    /**
     * Passing this as the parent attaches the inflated layout straight to this ConstraintLayout.
     */
    private val binding = QuickstartViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Must be set before the view is attached or receives a tap, otherwise any listener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: QuickstartPresenterContract

    /**
     * Returning true marks the skip and continue items as handled, while false leaves any other
     * menu item to default handling.
     */
    private fun onToolbarItemSelected(item: MenuItem) = when (item.itemId) {
        AuthIds.actionSkip -> {
            presenter.onSkip()
            true
        }
        AuthIds.actionContinue -> {
            presenter.onContinue()
            true
        }
        else -> false
    }

    init {
        applySystemBarsPadding()

        binding.toolbar.setOnMenuItemClickListener(::onToolbarItemSelected)
        // Both card buttons call onConfirm, and the ConfirmSource value (ENTER or EDIT) tells the
        // presenter which button was pressed.
        binding.cardLoginButton.setOnClickListener { presenter.onConfirm(Quickstart.ConfirmSource.ENTER) }
        binding.cardEditButton.setOnClickListener { presenter.onConfirm(Quickstart.ConfirmSource.EDIT) }
        binding.cardChangeUserButton.setOnClickListener { presenter.onRegisterClicked() }
        // A tap on the loading view calls onResume, so the presenter can run its loading again.
        binding.loadingView.setOnClickListener { presenter.onResume() }
    }

    override fun setImage(url: String?) {
        binding.cardPhotoView.load(url, MenuIcons.photoPlaceholder)
    }

    override fun setName(name: String) {
        binding.cardNameView.text = name
    }

    fun setToolbarPresenter(presenter: ToolbarPresenter) {
        binding.toolbar.setPresenter(presenter)
    }

    // Hides the view completely when there is no text to show.
    private fun TextView.bindOptionalText(text: String?) {
        // Null and "" both hide the view, and isVisible = false means GONE, so the row takes no
        // space.
        isVisible = !text.isNullOrEmpty()
        setText(text)
    }

    override fun showWork(company: String?, position: String?) = with(binding) {
        cardCompanyView.bindOptionalText(company)
        cardPositionView.bindOptionalText(position)
    }

    /**
     * The positive button sends the error's type back to the presenter. Because the dialog is
     * cancelable, dismissing it by back or an outside tap does not call onErrorClicked.
     */
    override fun showError(error: AuthError) {
        MaterialAlertDialogBuilder(context)
            .apply { applyError(error) }
            .setPositiveButton(AuthStrings.errorDialogAction) { _, _ ->
                presenter.onErrorClicked(error.type)
            }
            .setCancelable(true)
            .create()
            .show()
    }

    override fun showProgress() = binding.cardLoginButton.setIconResourceEnabled()

    /**
     * Both this and hideRetry toggle only the change-user button, between VISIBLE and GONE.
     */
    override fun showButtons() {
        binding.cardChangeUserButton.visibility = View.VISIBLE
    }

    override fun showCard() {
        binding.cardView.isVisible = true
    }

    override fun showEnterForm() = binding.cardLoginButton.showButtonLoading()

    override fun showEditForm() = binding.cardEditButton.showButtonLoading()

    override fun hideProgress() = binding.cardEditButton.setIconResourceEnabled(MenuIcons.editIcon)

    /**
     * INVISIBLE hides the card but keeps its layout space, unlike GONE.
     */
    override fun hideError() {
        binding.cardView.visibility = View.INVISIBLE
    }

    override fun hideRetry() {
        binding.cardChangeUserButton.visibility = View.GONE
    }

    /**
     * Each loading-view method sets the view's visibility first and then switches its inner state.
     */
    override fun showRetry() {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.showContent()
    }

    override fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.showProgress()
    }

    override fun hideContent() {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.hideContent()
    }

    /**
     * INVISIBLE keeps the loading view's space in the layout while it is hidden.
     */
    override fun hideLoading() {
        binding.loadingView.visibility = View.INVISIBLE
        binding.loadingView.hideProgress()
    }

    /**
     * setClickable only blocks taps and does not change the button's enabled state.
     */
    override fun setLoginButtonEnabled(enabled: Boolean) = binding.cardLoginButton.setClickable(enabled)

    override fun setEditButtonEnabled(enabled: Boolean) = binding.cardEditButton.setClickable(enabled)

    override fun setAnotherAttendeeButtonEnabled(enabled: Boolean) = binding.cardChangeUserButton.setClickable(enabled)

    override fun onBackPressed() = presenter.onBackPressed()

    /**
     * Binding happens on appear and destroy on disappear, so the presenter's lifetime follows the
     * screen's visibility.
     */
    override fun onViewAppeared() = presenter.bind(this)

    override fun onViewWillDisappear() = presenter.destroy()
}
