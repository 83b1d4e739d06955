/*
 * Routes each Autofill value through the optional onAutofill hook before the Material edit text
 * applies it, so a caller can take over the value itself.
 */
package com.syrefen.widget

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.autofill.AutofillValue

import material.Attrs

/**
 * Provides support of Autofill for the Material TextInputEditText
 */
class TextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = Attrs.textInputEditTextStyle
) : com.google.android.material.textfield.TextInputEditText(context, attrs, defStyleAttr) {

    @TargetApi(26)
    override fun autofill(value: AutofillValue) {

        // A null hook or a false result falls through to the default fill.
        if (onAutofill?.invoke(this, value) == true) {
            return
        }

        super.autofill(value)
    }

    var onAutofill: ((View, AutofillValue) -> Boolean)? = null
}
