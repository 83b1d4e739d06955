/*
 * A LinearLayout screen for typing a fixed-length PIN: it inflates EnterPinBinding, turns the
 * field's text into a space-padded string, and publishes each value through a replaying shared
 * flow that a presenter reads through observePin. Each edit rebuilds the per-position dots array,
 * redraws the dot row and mirrored input, then emits. Button, toolbar, dialog and back-press
 * events go to the presenter, which the view attaches to itself while it is in a window. The
 * presenter must be assigned before the view is attached or clicked, and setPinLength must run
 * before typed text is kept.
 */
package com.syrefen.auth.enterpin

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat

import com.syrefen.auth.AuthIds
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.NavigationIcons
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.applySystemBarsPadding

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

import app.auth.binding.EnterPinBinding

internal class PinEntryView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AuthEnterPinView, ViewLifecycle, BackHandler, ScreenNamed {

    /**
     * Stays empty until setScreenName is called.
     */
    private var currentScreenName: String = ""

    override val screenName: String
        get() = currentScreenName

    override fun setScreenName(screenName: String) {
        currentScreenName = screenName
    }
    /**
     * Must be assigned before the view is attached or any listener fires, or the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: EnterPinPresenterContract

    private val binding = EnterPinBinding.inflate(LayoutInflater.from(context), this)

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails and only the newest PIN is kept, so a new
     * collector immediately receives the last value.
     */
    private val pinEvents = MutableSharedFlow<String>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Holds one entry per PIN position, with true meaning the position is empty. It has zero
     * length until setPinLength replaces it.
     */
    private var dots = BooleanArray(0)

    init {
        orientation = VERTICAL
        applySystemBarsPadding()

        // Wire up buttons
        binding.cancelButton.setOnClickListener { presenter.onRegisterClick() }
        // The confirm button asks the presenter to resend. Its enabled state and visibility are
        // set through setSendPinButtonEnabled and setSendPinButtonVisible.
        binding.confirmButton.setOnClickListener { presenter.resendPin() }

        binding.toolbar.setOnMenuItemClickListener { item: MenuItem -> handleMenuItem(item) }

        // On Done, the current padded PIN is emitted again even if unchanged. Returning true
        // consumes the action, so the editor's default handling does not run.
        binding.pinEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                pinEvents.tryEmit(readPinText())
                true
            } else false
        }
        // Long press offers to paste clipboard text into the PIN field
        binding.pinEditText.setOnLongClickListener {
            // The listener returns true even when the clipboard has no text, so the long press is
            // consumed and no menu appears.
            getClipboardText()?.let { text ->
                PopupMenu(context, binding.pinEditText, Gravity.TOP).apply {
                    menuInflater.inflate(NavigationIcons.pasteMenu, menu)
                    // The clip is appended to the existing text. The text watcher then trims
                    // anything past the PIN length.
                    setOnMenuItemClickListener { binding.pinEditText.setText(binding.pinEditText.text.toString() + text); true }
                    show()
                }
            }
            true
        }

        binding.pinEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // readPinText must run first, because it fills the dots array that setDots draws.
                val pin = readPinText()
                binding.pinDots.setDots(dots)
                binding.pinInput.setText(pin)
                pinEvents.tryEmit(pin)
            }
        })
    }

    /**
     * Returns the first clip item with non-empty text, or null when there is no service, no
     * primary clip, or no such item.
     */
    private fun getClipboardText(): String? {
        val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        return clipboardManager?.primaryClip?.run {
            for (i in 0 until itemCount) {
                getItemAt(i)?.text?.let { if (it.isNotEmpty()) return it.toString() }
            }
            null
        }
    }

    /**
     * Only the confirm item is handled. Other items return false so the toolbar can pass them on.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        return when (item.itemId) {
            AuthIds.confirmItem -> {
                // From API 30 the IME is hidden through the window insets controller; older
                // versions use InputMethodManager with the window token.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    windowInsetsController?.hide(WindowInsets.Type.ime())
                } else {
                    @Suppress("DEPRECATION")
                    ContextCompat.getSystemService(context, InputMethodManager::class.java)?.apply {
                        hideSoftInputFromWindow(windowToken, 0)
                    }
                }
                // The keyboard is hidden before the presenter is told to confirm.
                presenter.onConfirmPremoderation()
                true
            }
            else -> false
        }
    }

    // Trims the entered text to the PIN length, pads it with spaces and marks empty positions in dots
    private fun readPinText(): String {
        var text = binding.pinEditText.text ?: return ""
        // Editable is mutable, so this removes the extra characters from the field itself and runs
        // the text watcher again. While dots is empty, any typed text is cleared and "" results.
        if (text.length > dots.size) text = text.replace(dots.size, text.length, "")
        val maxLength = dots.size
        val paddedLength = maxLength - text.length
        // For example, with 4 positions and "12" typed, paddedLength is 2, the result is "12  ",
        // and dots becomes [false, false, true, true].
        val initials = if (paddedLength > 0) text.toString() + " ".repeat(paddedLength) else text.toString()
        for (i in dots.indices) {
            // A space the user typed also marks its position as empty.
            dots[i] = initials[i] == ' '
        }
        return initials
    }

    /**
     * Returns the flow itself rather than a read-only view, so callers can also emit into it.
     */
    override fun observePin(): MutableSharedFlow<String> = pinEvents

    override fun setSendPinButtonEnabled(enabled: Boolean) {
        binding.confirmButton.isEnabled = enabled
    }

    override fun setSendPinButtonVisible(visible: Boolean) {
        binding.confirmButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setToolbarPresenter(presenter: ToolbarPresenter) {
        binding.toolbar.setPresenter(presenter)
    }

    fun setOtpAutofillEnabled(enabled: Boolean) {
        // Tell autofill that this field accepts SMS one-time codes
        ViewCompat.setAutofillHints(binding.pinEditText, if (enabled) "smsOTPCode" else null)
    }

    override fun setRegisterButtonTitle(titleRes: Int) {
        binding.cancelButton.setText(titleRes)
    }

    override fun setRegisterButtonVisible(visible: Boolean) {
        binding.cancelButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPinLength(length: Int) {
        // Replacing the array resets every position. readPinText then recomputes it from the
        // current text and trims the field if the new length is shorter.
        dots = BooleanArray(length)
        val pinText = readPinText()
        binding.pinInput.setText(pinText)
        binding.pinDots.setDots(dots)
    }

    override fun requestPinFocus() {
        // The runnable runs once, just before the next draw, when the field is laid out. It then
        // removes itself.
        OneShotPreDrawListener.add(
            binding.pinEditText, 
            FocusPinOnLayout(binding.pinEditText, binding.pinEditText)
        )
    }

    override fun showConfirmDialog() {
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(AuthStrings.confirmMessage)
            // The dialog's positive button takes the same presenter path as the toolbar confirm
            // item, but without hiding the keyboard.
            setPositiveButton(AuthStrings.positiveButton) { _, _ -> presenter.onConfirmPremoderation() }
        }.create().show()
    }

    override fun showError(error: CharSequence, onDismiss: (() -> Unit)?) {
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(error)
            // When onDismiss is null, no listener is set and the button only closes the dialog.
            setPositiveButton(AuthStrings.positiveButton, onDismiss?.let { ErrorDialogClickListener(it) })
        }.create().show()
    }

    override fun showInfo(message: CharSequence) {
        MaterialAlertDialogBuilder(context, 0).setMessage(message)
            .setPositiveButton(AuthStrings.positiveButton, null).create().show()
    }

    override fun showMessage(stringResId: Int, vararg formatArgs: Any?) {
        // The resource string is formatted with the given arguments before being shown as an info
        // dialog.
        showInfo(resources.getString(stringResId, *formatArgs))
    }

    override fun showSendPinButton() {
        setSendPinButtonVisible(true)
    }

    override fun hideKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            @Suppress("DEPRECATION")
            ContextCompat.getSystemService(context, InputMethodManager::class.java)?.apply {
                hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    override fun clearPin() {
        binding.pinEditText.setText("")
    }

    override fun setResendButtonText(textRes: Int, vararg formatArgs: Any?) {
        val arr = Array<Any?>(formatArgs.size) { formatArgs[it] }
        binding.confirmButton.text = resources.getString(textRes, *arr)
    }

    override fun setDescription(description: CharSequence?) {
        // A null or empty description hides both the subtitle and the footer. The text itself is
        // set only on the footer.
        val visible = !description.isNullOrEmpty()
        binding.subtitleView.visibility = if (visible) View.VISIBLE else View.GONE
        binding.footerView.visibility = if (visible) View.VISIBLE else View.GONE
        binding.footerView.text = description
    }

    override fun hideProgress() {
        binding.progressIndicator.visibility = View.GONE
        binding.pinEditText.isEnabled = true
        binding.pinInput.alpha = 1f
    }

    override fun showProgress() {
        binding.progressIndicator.visibility = View.VISIBLE
        // While progress shows, the field is disabled so no new input arrives, and the mirrored
        // input is dimmed to 0.3 alpha until hideProgress restores it.
        binding.pinEditText.isEnabled = false
        binding.pinInput.alpha = 0.3f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is attached here and detached in onDetachedFromWindow, so it holds this
        // view only while the view is in a window.
        presenter.attachView(this)
    }

    override fun onBackPressed(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            @Suppress("DEPRECATION")
            ContextCompat.getSystemService(context, InputMethodManager::class.java)?.apply {
                hideSoftInputFromWindow(windowToken, 0)
            }
        }
        // The keyboard is hidden first. The presenter's result then decides whether the back press
        // counts as handled.
        return presenter.onBackPressed()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onViewAppeared() {
        // This schedules the same focus and keyboard sequence as requestPinFocus, once the screen
        // becomes visible.
        OneShotPreDrawListener.add(
            binding.pinEditText,
            FocusPinOnAppear(binding.pinEditText, binding.pinEditText)
        )
    }

    override fun onViewDisappeared() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            @Suppress("DEPRECATION")
            ContextCompat.getSystemService(context, InputMethodManager::class.java)?.apply {
                hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    /**
     * Adapts a plain lambda to a dialog click listener. The dialog and button arguments are
     * ignored.
     */
    private class ErrorDialogClickListener(
        private val action: () -> Unit
    ) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) = action()
    }

    /**
     * Focuses the target, then posts the keyboard request so it runs after focus has been applied.
     * It uses the insets controller from API 30 and InputMethodManager.showSoftInput below that.
     */
    private class FocusPinOnLayout(private val view: View, private val target: View) : Runnable {
        override fun run() {
            target.requestFocus()
            target.post {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    target.windowInsetsController?.show(WindowInsets.Type.ime())
                } else {
                    @Suppress("DEPRECATION")
                    ContextCompat.getSystemService(target.context, InputMethodManager::class.java)?.apply {
                        showSoftInput(target, 0)
                    }
                }
            }
        }
    }

    /**
     * Does the same as FocusPinOnLayout: it requests focus, then shows the keyboard in a posted
     * step, choosing the API by version.
     */
    private class FocusPinOnAppear(private val view: View, private val target: View) : Runnable {
        override fun run() {
            target.requestFocus()
            target.post {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    target.windowInsetsController?.show(WindowInsets.Type.ime())
                } else {
                    @Suppress("DEPRECATION")
                    ContextCompat.getSystemService(target.context, InputMethodManager::class.java)?.apply {
                        showSoftInput(target, 0)
                    }
                }
            }
        }
    }
}
