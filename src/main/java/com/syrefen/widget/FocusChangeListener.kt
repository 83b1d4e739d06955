/*
 * Shows the layout's clear-text end icon only while the edit text is focused, then forwards each
 * focus change to the layout's optional editTextFocusListener.
 */
package com.syrefen.widget

import android.view.View

import com.google.android.material.textfield.TextInputLayout.END_ICON_CLEAR_TEXT
import com.google.android.material.textfield.TextInputLayout.END_ICON_NONE

internal class FocusChangeListener(
    private val layout: TextInputLayout
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        layout.endIconMode = if (hasFocus) END_ICON_CLEAR_TEXT else END_ICON_NONE
        layout.editTextFocusListener?.onFocusChange(v, hasFocus)
    }
}
