/*
 * Builds setters that color a progress view from a color int or a theme, choosing between Material
 * indicators and plain ProgressBars by type.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import com.syrefen.Theme
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.syrefen.ui.dynamic.colorFor

fun transformerProgressBarTintColor(): (View, Int) -> Unit = { view: View, color: Int ->
    if (view is BaseProgressIndicator<*>) {
        view.setIndicatorColor(color)
    } else if (view is ProgressBar) {
        val current = ColorStateList.valueOf(color)

        // Only the drawable in current use is tinted, so a later change to isIndeterminate leaves
        // the other drawable untinted until this setter runs again.
        if (view.isIndeterminate) {
            view.indeterminateTintList = current
        } else {
            view.progressTintList = current
        }
    }
}

fun transformerProgressBarTintTheme(): (View, Theme) -> Unit = { view: View, value: Theme ->
    if (view is BaseProgressIndicator<*>) {
        view.setIndicatorColor(colorFor(value, view.context))
    } else if (view is ProgressBar) {
        val current = ColorStateList.valueOf(colorFor(value, view.context))

        if (view.isIndeterminate) {
            view.indeterminateTintList = current
        } else {
            view.progressTintList = current
        }
    }
}
