/*
 * Ties the clear-text end icon to focus: once an edit text attaches, its focus listener is
 * replaced by a FocusChangeListener, so callers must set editTextFocusListener to still receive
 * focus events.
 */
package com.syrefen.widget

import android.content.Context
import android.util.AttributeSet

import material.Attrs

/**
 * Material TextInputLayout that shows the clear text end icon only while it is focused
 */
class TextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = Attrs.textInputLayoutStyle
) : com.google.android.material.textfield.TextInputLayout(context, attrs, defStyleAttr) {

    init {
        errorIconDrawable = null
        addOnEditTextAttachedListener(object :
            com.google.android.material.textfield.TextInputLayout.OnEditTextAttachedListener {
            override fun onEditTextAttached(textInputLayout: com.google.android.material.textfield.TextInputLayout) {
                endIconMode = if (hasFocus()) END_ICON_CLEAR_TEXT else END_ICON_NONE

                editText?.onFocusChangeListener = FocusChangeListener(this@TextInputLayout)
            }
        })
    }

    var editTextFocusListener: OnFocusChangeListener? = null

    override fun setError(error: CharSequence?) {

        // An equal error is ignored; a different one first disables error display, then the base
        // call sets it.
        if (this.error != error) {
            isErrorEnabled = false
            super.setError(error)
        }
    }
}
