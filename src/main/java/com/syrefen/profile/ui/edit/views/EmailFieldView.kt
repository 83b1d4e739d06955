/*
 * Shows an email input row with an optional visibility switch. Assigning field sets the hint,
 * helper text, input filter, enabled state and switch visibility. Each text edit clears any error,
 * and losing focus runs validate, which accepts empty input and otherwise checks
 * Patterns.EMAIL_ADDRESS. Callers read and write value and valueIsHiddenByUser directly, and
 * receive changes through the two listener setters, which report only while field is non-null.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.syrefen.profile.ProfileStrings
import com.syrefen.profile.ui.edit.ProfileField
import ui.profile.SwitchFieldBinding

internal class EmailFieldView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ProfileFieldView<ProfileField.Email> {

    private val binding: SwitchFieldBinding

    /**
     * Setting null leaves the previous configuration on screen; only a non-null value updates the
     * views.
     */
    override var field: ProfileField.Email? = null
        set(value) {
            field = value

            value?.let {
                // Equal field ids yield the same view id.
                binding.inputEditText.id = it.id.hashCode()
                binding.inputLayout.hint = it.title
                binding.inputLayout.helperText = it.hint
                binding.inputEditText.filters = arrayOf(it.filter)
                binding.inputEditText.isEnabled = !it.readOnly
                binding.switchView.visibility = if (it.canBeHidden) View.VISIBLE else View.GONE
            }
        }

    init {
        binding = SwitchFieldBinding.inflate(LayoutInflater.from(context), this)

        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL

        // 12dp and 6dp are converted with system display metrics, not with the context's
        // resources.
        val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        val verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()

        setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        // Set up field view
        binding.inputEditText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        binding.inputEditText.setSingleLine(true)
        binding.inputEditText.setLines(1)

        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Any edit removes a shown error; validate sets it again only on focus loss or on an
            // explicit call.
            override fun afterTextChanged(s: Editable?) {
                clearError()
            }
        })

        binding.inputLayout.editTextFocusListener = android.view.View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validate()
        }
    }

    private fun clearError() {
        binding.inputLayout.error = null
    }

    private fun isValidEmail(target: Editable?): Boolean {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    var value: CharSequence?
        get() = binding.inputEditText.text?.toString()
        set(value) = binding.inputEditText.setText(value)

    /**
     * The switch is checked when the value is visible, so hidden is its inverse: setting hidden to
     * true unchecks it.
     */
    var valueIsHiddenByUser: Boolean
        get() = !binding.switchView.isChecked
        set(value) {
            binding.switchView.isChecked = !value
        }

    override fun validate(): Boolean {
        // Empty or null text is valid: the error is cleared and true is returned.
        val valueAvailable = !binding.inputEditText.text.isNullOrEmpty()

        if (valueAvailable) {
            val error = if (!isValidEmail(binding.inputEditText.text)) context.getString(ProfileStrings.invalidEmail) else null
            binding.inputLayout.error = error

            return error == null
        } else {
            clearError()

            return true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // An error does not survive detaching, so a reattached view starts without one.
        clearError()
    }

    /**
     * Each call adds another watcher without removing earlier ones; null text is reported as an
     * empty string.
     */
    fun setValueListener(listener: (ProfileField.Email, String) -> Unit) {
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                field?.let { listener.invoke(it, s?.toString() ?: "") }
            }
        })
    }

    /**
     * Replaces any earlier checked-change listener; the Boolean passed is isChecked, where true
     * means visible, the inverse of valueIsHiddenByUser.
     */
    fun setValueVisibilityListener(listener: (ProfileField.Email, Boolean) -> Unit) {
        binding.switchView.setOnCheckedChangeListener { _, isChecked ->
            field?.let { listener.invoke(it, isChecked) }
        }
    }
}
