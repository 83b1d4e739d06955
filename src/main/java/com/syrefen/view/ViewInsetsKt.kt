/*
 * Pads a view's top and bottom by the system bar and keyboard insets, keeping its own left and
 * right padding.
 */
package com.syrefen.view

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.applySystemBarsPadding() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            .let { padding ->
                setPadding(paddingLeft, padding.top, paddingRight, padding.bottom)
            }
        // Returns the insets unconsumed so children still receive them.
        insets
    }
}
