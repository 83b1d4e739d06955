/*
 * Builds the sign-up screen that collects a phone number with its country code, or a contact typed
 * into the email field, and forwards every user action to a RequestPinPresenter. The presenter
 * drives the view through RequestPinView methods, which toggle the inputs, enable or disable the
 * form, set the country and show dialogs. It reads what the user types through the emailChanges
 * and phoneChanges flows. The presenter property must be set before the view is attached, because
 * attaching calls attachView and detaching calls destroy. Focus and the soft keyboard wait for the
 * next pre-draw and then a posted runnable, so they apply after layout.
 */
package com.syrefen.auth.requestpin

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import com.syrefen.CoroutineScopes
import com.syrefen.auth.AuthIds
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.MenuIcons
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.auth.common.applyWindowInsets
import com.syrefen.country.CountryCodeModel
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.setIconResourceEnabled
import com.syrefen.view.showLoading
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.widget.PhoneTextWatcher
import app.auth.binding.SignUpFormBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.combine
import com.syrefen.view.textFlow

class AuthRequestPinView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RequestPinView, ViewLifecycle, BackHandler,
    ScreenNamed {

    /**
     * Every click listener, the autofill hook and the attach, detach and back callbacks use this
     * without a check, so it must be assigned before any of them can run.
     */
    lateinit var presenter: RequestPinPresenter

    private val binding: SignUpFormBinding
    private val scope: CoroutineScope
    /**
     * Holds the formatter currently attached to phoneInput, so that setCountryCode can remove it
     * before adding one for a new country.
     */
    private var phoneWatcher: TextWatcher? = null
    override val screenName = "Auth: Enter contact"

    init {
        binding = SignUpFormBinding.inflate(LayoutInflater.from(context), this)
        // Only this scope's children are cancelled in onViewDisappeared, so the scope itself stays
        // usable.
        scope = CoroutineScopes.createIoScope()
        orientation = VERTICAL
        binding.hintView.setOnClickListener {
            presenter.onCountrySelectClicked()
        }
        binding.saveButton.setOnClickListener {
            presenter.onContinueClicked()
        }
        binding.cancelButton.setOnClickListener {
            presenter.onSwitchTypeClicked()
        }
        binding.toolbar.setOnMenuItemClickListener { menuItem -> onDoneMenuItem(menuItem) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, autofilled text goes to the presenter; the lambda yields true
            // only when onAutofillText finishes without throwing.
            binding.phoneInput.onAutofill = { _, value ->
                try {
                    presenter.onAutofillText(value.textValue)
                    true
                } catch (ignored: Throwable) {
                    false
                }
            }
        }
        applyWindowInsets(binding.scrollView)
    }

    override fun showError(error: CharSequence) {
        // A null listener on the positive button means OK only dismisses the dialog.
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(error)
            .setPositiveButton(AuthStrings.ok, null)
            .create()
            .show()
    }

    override fun showConfirmationDialog() {
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(AuthStrings.confirmation_message)
            .setPositiveButton(AuthStrings.ok) { _, _ ->
                hideKeyboard()
                presenter.onConfirmPremoderation()
            }
            .create()
            .show()
    }

    override fun emailChanges() = binding.nameInput.textFlow()

    /**
     * Emits the code and the number joined by a space whenever either field changes, for example
     * hint "+44" and phone "7700" give "+44 7700". Combine emits nothing until both flows have
     * emitted at least once.
     */
    override fun phoneChanges() =
        combine(binding.phoneInput.textFlow(), binding.hintView.textFlow()) { phone, code -> "$code $phone" }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter's lifetime follows the window: attachView runs here and destroy runs in
        // onDetachedFromWindow.
        presenter.attachView(this)
    }

    override fun onBackPressed() = presenter.onBackPressed()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.destroy()
    }

    /**
     * Focuses the phone field when it is visible, otherwise the email field if that is visible.
     * Waiting for the next pre-draw lets focus land after layout.
     */
    override fun onViewAppeared() {
        if (binding.phoneLayout.visibility == VISIBLE) {
            OneShotPreDrawListener.add(
                binding.phoneInput,
                PhoneInputFocus(binding.phoneInput, binding.phoneInput)
            )
        } else if (binding.nameLayout.visibility == VISIBLE) {
            OneShotPreDrawListener.add(
                binding.nameInput,
                EmailInputFocus(binding.nameInput, binding.nameInput)
            )
        }
    }

    override fun onViewDisappeared() {
        // Cancels only running child jobs, so new work can start in the same scope if the view
        // appears again.
        scope.coroutineContext.cancelChildren()
    }

    override fun enableForm() {
        binding.hintView.isEnabled = true
        binding.phoneLayout.isEnabled = true
        binding.nameLayout.isEnabled = true
        binding.cancelButton.isEnabled = true
        // disableForm and enableForm switch the save button between showLoading and
        // setIconResourceEnabled and leave its isEnabled flag to setContinueEnabled.
        binding.saveButton.setIconResourceEnabled()
    }

    override fun disableForm() {
        binding.hintView.isEnabled = false
        binding.phoneLayout.isEnabled = false
        binding.nameLayout.isEnabled = false
        binding.cancelButton.isEnabled = false
        binding.saveButton.showLoading()
    }

    override fun setContinueEnabled(enabled: Boolean) {
        binding.saveButton.isEnabled = enabled
    }

    override fun setCountryCode(countryCode: CountryCodeModel) {
        // Uses the default country icon when the model has none.
        binding.hintView.setCompoundDrawablesWithIntrinsicBounds(
            countryCode.icon ?: MenuIcons.ic_country_default, 0, 0, 0
        )
        // Without a code the hint shows only the icon, so its text and padding are cleared.
        // Otherwise it shows the formatted code, with 12dp of padding converted using the system
        // display metrics.
        if (null == countryCode.code) {
            binding.hintView.text = null
            binding.hintView.compoundDrawablePadding = 0
        } else {
            binding.hintView.text = context.getString(AuthStrings.phone_code_format, countryCode.code)
            binding.hintView.compoundDrawablePadding =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                ).toInt()
        }
        // Removing first keeps at most one formatter on phoneInput. When the country is null or
        // empty, no new formatter is added.
        binding.phoneInput.removeTextChangedListener(phoneWatcher)
        if (!countryCode.country.isNullOrEmpty()) {
            phoneWatcher = PhoneTextWatcher(countryCode.country)
                .also(binding.phoneInput::addTextChangedListener)
        }
    }

    override fun setCountrySelectViewEnabled(enabled: Boolean) {
        binding.hintView.isEnabled = enabled
    }

    override fun setEmailInputVisible(visible: Boolean) {
        // Compares (visibility == INVISIBLE) with visible. It acts when showing an INVISIBLE
        // layout or hiding one that is VISIBLE or GONE, so a GONE layout is never shown here.
        // Hiding uses INVISIBLE, which keeps the layout's space.
        if (binding.nameLayout.visibility == INVISIBLE == visible) {
            binding.nameLayout.visibility = if (visible) VISIBLE else INVISIBLE
            if (visible) {
                OneShotPreDrawListener.add(
                    binding.nameInput,
                    EmailVisibilityFocus(binding.nameInput, binding.nameInput)
                )
            }
        }
    }

    override fun setPhoneInputVisible(visible: Boolean) {
        // Acts only when the current VISIBLE state differs from the request. The country hint is
        // shown and hidden together with the phone layout, and GONE frees the space of both.
        if (binding.phoneLayout.visibility == VISIBLE != visible) {
            binding.phoneLayout.visibility = if (visible) VISIBLE else GONE
            binding.hintView.visibility = if (visible) VISIBLE else GONE
            if (visible) {
                // Moves the cursor to the end of any existing number before focusing the field.
                binding.phoneInput.text?.also { binding.phoneInput.setSelection(it.length) }
                OneShotPreDrawListener.add(
                    binding.phoneInput,
                    PhoneVisibilityFocus(binding.phoneInput, binding.phoneInput)
                )
            }
        }
    }

    override fun setPhoneNumber(phone: String?) {
        binding.phoneInput.setText(phone)
        val spannable = binding.phoneInput.text
        // The cursor is placed after the last character only when the text is Spannable.
        if (spannable is Spannable) {
            Selection.setSelection(spannable, spannable.length)
        }
    }

    override fun setSwitchButtonTitle(titleRes: Int) {
        binding.cancelButton.setText(titleRes)
    }

    override fun setSwitchButtonVisible(visible: Boolean) {
        binding.cancelButton.visibility = if (visible) VISIBLE else GONE
    }

    override fun setTitle(titleRes: Int) {
        // The title resource is written into errorView.
        binding.errorView.setText(titleRes)
    }

    fun setToolbarPresenter(presenter: ToolbarPresenter) {
        binding.toolbar.setPresenter(presenter)
    }

    /**
     * Handles only the skip action, hiding the keyboard before calling onSkip. Any other item
     * returns false, marking it as not handled here.
     */
    private fun onDoneMenuItem(item: MenuItem) =
        if (item.itemId == AuthIds.action_skip) {
            hideKeyboard()
            presenter.onSkip()
            true
        } else {
            false
        }

    /**
     * Runs once on the next pre-draw: it requests focus, then posts showKeyboard so the keyboard
     * opens after the focus change is processed. The three classes below behave the same way.
     */
    private class EmailVisibilityFocus(private val anchor: View, private val input: View) :
        Runnable {

        override fun run() {
            input.requestFocus()
            input.post {
                input.showKeyboard()
            }
        }
    }

    private class EmailInputFocus(private val anchor: View, private val input: View) :
        Runnable {

        override fun run() {
            input.requestFocus()
            input.post {
                input.showKeyboard()
            }
        }
    }

    private class PhoneVisibilityFocus(private val anchor: View, private val input: View) :
        Runnable {

        override fun run() {
            input.requestFocus()
            input.post {
                input.showKeyboard()
            }
        }
    }

    private class PhoneInputFocus(private val anchor: View, private val input: View) :
        Runnable {

        override fun run() {
            input.requestFocus()
            input.post {
                input.showKeyboard()
            }
        }
    }
}

/**
 * On API 30 and above, hides the IME through the window insets controller; earlier versions use
 * InputMethodManager with this view's window token. Either path does nothing when the controller
 * or the service is null.
 */
private fun View.hideKeyboard() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.hide(WindowInsets.Type.ime())
    } else {
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * Shows the IME the same way hideKeyboard hides it. Below API 30, InputMethodManager.showSoftInput
 * targets this view.
 */
private fun View.showKeyboard() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.show(WindowInsets.Type.ime())
    } else {
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
            ?.showSoftInput(this, 0)
    }
}
