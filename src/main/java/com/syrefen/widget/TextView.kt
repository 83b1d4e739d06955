/*
 * Adds a styled scrollEnabled flag that blocks scrollTo, and makes setText retry without
 * auto-linking when the base call throws.
 */
package com.syrefen.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.log.Logger2

import res.Styleable

/**
 * Provides additional features to the AppCompatTextView
 */
class TextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var scrollEnabled = true

    init {

        // The flag is read once at construction and defaults to true when the attribute is absent.
        val array = context.obtainStyledAttributes(attrs, Styleable.TextView, defStyleAttr, 0)
        scrollEnabled = array.getBoolean(Styleable.TextView_scrollEnabled, true)
        array.recycle()
    }

    override fun scrollTo(x: Int, y: Int) {
        // Scrolling can be turned off through the styled attribute
        if (scrollEnabled) {
            super.scrollTo(x, y)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {

        try {
            super.setText(text, type)
        } catch (e: NullPointerException) {

            // A NullPointerException is retried with auto-linking off only if auto-linking was on;
            // otherwise it is swallowed without a retry.
            if (autoLinkMask != 0) {

                autoLinkMask = 0
                super.setText(text, type)
            }
        } catch (e: Exception) {

            Logger2.verbose("TextView", "Unable to set a text with a link", e)

            // Any other exception clears auto-linking and retries once; a failure on that retry
            // propagates.
            autoLinkMask = 0
            super.setText(text, type)
        }
    }
}
