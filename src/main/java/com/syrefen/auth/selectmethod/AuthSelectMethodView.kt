/*
 * Renders the name form and forwards user input. Each text change updates a StateFlow that the
 * presenter collects, and button, toolbar and dialog clicks call presenter methods. Attaching to a
 * window binds the presenter and detaching destroys it, so presenter must be assigned before the
 * view is attached.
 */
package com.syrefen.auth.selectmethod

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.LinearLayout
import app.auth.binding.SocialFormBinding
import app.flow.services.ActivityService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syrefen.auth.AuthIds
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.auth.common.applyError
import com.syrefen.auth.selectmethod.social.SocialAuthPresenter2
import com.syrefen.auth.service.AuthError
import com.syrefen.flow.BackHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sign-up by name: the name field, Continue and the social sign-in buttons. The presenter may call
 * it from any thread; view changes are posted to the main thread.
 */
class AuthSelectMethodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), AuthSelectMethodScreen, BackHandler,
    ActivityService.ActivityResultListener {

    private val binding = SocialFormBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds the current field text; as a StateFlow it gives the latest value to the presenter on
     * bind and skips an update equal to the last one.
     */
    private val names = MutableStateFlow<CharSequence>("")

    /**
     * Must be set before the view is attached or clicked, since onAttachedToWindow and every
     * listener use it without a null check.
     */
    lateinit var presenter: AuthSelectMethodPresenterContract

    /**
     * Assigning a presenter hands it to the social buttons; assigning null only clears this field
     * and leaves the buttons' presenter unchanged.
     */
    var socialPresenter: SocialAuthPresenter2? = null
        set(value) {
            field = value
            value?.let(binding.socialView::setPresenter)
        }

    /**
     * Works the same way as socialPresenter, but forwards to the toolbar.
     */
    var toolbarPresenter: ToolbarPresenter? = null
        set(value) {
            field = value
            value?.let(binding.toolbar::setPresenter)
        }

    init {
        orientation = VERTICAL
        binding.loginButton.setOnClickListener { presenter.onContinueClicked() }
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is stored as an empty string, which the presenter treats as no
                // name and so keeps Continue disabled.
                names.value = s?.toString().orEmpty()
            }
        })
        binding.toolbar.setOnMenuItemClickListener { handleMenuItem(it) }
    }

    /**
     * Returns true only for the skip and continue actions, so any other menu item is left
     * unhandled.
     */
    private fun handleMenuItem(item: MenuItem) = when (item.itemId) {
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

    override fun name(): Flow<CharSequence> = names

    override fun showError(error: AuthError) {
        // Pressing OK sends the error's type back to the presenter, which lets a moderation error
        // open the moderation notice.
        post {
            MaterialAlertDialogBuilder(context)
                .applyError(error)
                .setPositiveButton(AuthStrings.ok) { _, _ -> presenter.onErrorClicked(error.type) }
                .show()
        }
    }

    override fun showUserNotFound() {
        post { binding.emailInput.error = resources.getString(AuthStrings.searchErrorResId) }
    }

    /**
     * Re-enables only the field; the Continue button is switched separately through
     * setContinueEnabled.
     */
    override fun hideProgress() {
        post { binding.emailInput.isEnabled = true }
    }

    override fun showProgress() {
        post {
            // Clearing the error first removes a previous not-found message before a new search
            // starts.
            binding.emailInput.error = null
            binding.emailInput.isEnabled = false
        }
    }

    override fun setContinueEnabled(isEnabled: Boolean) {
        post { binding.loginButton.isEnabled = isEnabled }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.bind(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching cancels the presenter's scope, so its work does not outlive the screen.
        presenter.destroy()
    }

    override fun onBackPressed() = presenter.onBackPressed()

    /** The social sign-in services answer through the activity's results. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        binding.socialView.onActivityResult(requestCode, resultCode, data)
}
