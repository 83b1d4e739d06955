/*
 * Provides an EditText that accepts only digits and always keeps the cursor collapsed at the end
 * of its text.
 */
package com.syrefen.auth.enterpin

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import android.text.method.DigitsKeyListener
import java.util.Locale

class PinEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    init {
        // Used as an input filter, so typed or pasted characters that are not digits are dropped;
        // signs and decimal points are refused.
        filters = arrayOf(DigitsKeyListener.getInstance(Locale.getDefault(), false, false))
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val text = text

        // Any other selection, such as a tap at index 1 of "123", is moved to (3, 3). The return
        // skips super, because setSelection fires this method again with the corrected range.
        if (text != null && (selStart != text.length || selEnd != text.length)) {
            setSelection(text.length, text.length)
            return
        }

        super.onSelectionChanged(selStart, selEnd)
    }
}
