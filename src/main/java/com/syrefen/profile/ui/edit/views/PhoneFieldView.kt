/*
 * Shows a single text input, generic over ProfileField.TextField, whose configuration comes from
 * bind rather than from a field setter. bind fills the views, runs the caller's configuration
 * block, then stores the field and the value listener. After that each edit is reported as a
 * string, and losing focus runs validate, which flags a required field left empty with that
 * field's error text.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.syrefen.profile.ui.edit.ProfileField
import ui.profile.TextFieldBinding

internal class PhoneFieldView<Field : ProfileField.TextField>(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProfileFieldView<Field> {

    internal val binding: TextFieldBinding
    /**
     * Stays null until bind runs, so edits made before binding are not reported.
     */
    private var valueListener: ((String) -> Unit)? = null

    override var field: Field? = null

    init {
        binding = TextFieldBinding.inflate(LayoutInflater.from(context), this)

        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        val verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()

        setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                valueListener?.invoke(s?.toString() ?: "")

                // Only non-empty text clears the error, so emptying the input keeps a
                // required-field error visible.
                if (!s.isNullOrEmpty()) clearError()
            }
        })

        binding.inputLayout.editTextFocusListener = android.view.View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validate()
        }
    }

    private fun clearError() {
        binding.inputLayout.error = null
    }

    fun bind(
            field: Field,
            text: CharSequence?,
            valueListener: (String) -> Unit,
            configuration: PhoneFieldView<Field>.() -> Unit
    ): PhoneFieldView<Field> {
        binding.inputEditText.id = field.id.hashCode()
        binding.inputEditText.isEnabled = !field.readOnly
        binding.inputEditText.inputType = field.inputType
        // The text is set before this call's listener is stored, so loading the initial value is
        // not reported through that listener.
        binding.inputEditText.setText(text)
        binding.inputLayout.hint = field.title
        binding.inputLayout.helperText = field.hint
        ViewCompat.setAutofillHints(binding.inputEditText, field.autofillHint)

        // Runs while field still holds its previous value, null on the first bind, since field is
        // assigned afterwards.
        configuration()
        this.field = field
        this.valueListener = valueListener

        return this
    }

    override fun validate(): Boolean {
        val field = field

        // A field that is not required, or no bound field at all, passes without touching any
        // shown error.
        if (field?.required == true) {
            // For example, a required field with empty text shows field.error and returns false;
            // any text gives no error.
            val error = if (binding.inputEditText.text.isNullOrEmpty()) field?.error else null
            binding.inputLayout.error = error

            return error == null
        }

        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        clearError()
    }
}
