/*
 * Shows a PIN as a horizontal row with one TextView per character. setText compares the new text
 * with the text already shown: it adds views for appended characters, removes trailing views when
 * the text is cut short, and rebuilds the whole row for any other change.
 */
package com.syrefen.auth.enterpin

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class PinInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Mirrors the shown characters, so child index i displays currentText[i].
     */
    private var currentText: String = ""

    init {
        orientation = LinearLayout.HORIZONTAL
        if (isInEditMode) {
            setText("123   ")
        }
    }

    private fun createDigitView(charSymbol: Char): TextView {
        return TextView(context).also {
            it.setTextColor(ContextCompat.getColor(it.context, com.syrefen.auth.R.color.authBody))
            it.includeFontPadding = false
            it.textSize = 26.0f
            // The width is 22sp, converted with the system display metrics. The height is the text
            // size in pixels.
            it.layoutParams = LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, Resources.getSystem().displayMetrics).toInt(),
                it.textSize.toInt()
            )
            it.gravity = Gravity.CENTER
            it.text = charSymbol.toString()
        }
    }

    fun setText(text: String) {
        if (text == currentText)
            return

        when {
            text.isEmpty() -> {
                removeAllViews()
            }
            // Append case: going from "12" to "1234" adds views only for "34".
            text.length > currentText.length && text.indexOf(currentText) == 0 -> {
                val remainderChars = text.substring(currentText.length).toCharArray()

                for (charSymbol in remainderChars) {
                    addView(createDigitView(charSymbol))
                }
            }
            // Trim case: going from "1234" to "12" gives removeCount 2, so indices 3 and 2 are
            // removed. This relies on childCount equalling currentText.length.
            currentText.length > text.length && currentText.indexOf(text) == 0 -> {
                val removeCount = currentText.length - text.length
                for (ind in (childCount - 1) downTo (childCount - removeCount)) {
                    removeViewAt(ind)
                }
            }
            else -> {
                removeAllViews()

                for (charSymbol in text.toCharArray()) {
                    addView(createDigitView(charSymbol))
                }
            }
        }

        currentText = text
    }
}
