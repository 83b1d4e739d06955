/*
 * Helpers that hide Material progress indicators, reset their progress, and switch them into
 * indeterminate mode.
 */
package com.syrefen.view

import android.view.View
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.BaseProgressIndicatorSpec

fun <T : BaseProgressIndicatorSpec>
        BaseProgressIndicator<T>.resetIndicator() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
        // Progress is zeroed only when the view was just made invisible, so an already invisible
        // indicator keeps its value.
        progress = 0
    }
}

fun <T : BaseProgressIndicatorSpec>
        BaseProgressIndicator<T>.hideIfVisible() {
    if (visibility != View.INVISIBLE) {
        hide()
    }
}

fun <T : BaseProgressIndicatorSpec>
        BaseProgressIndicator<T>.setIndeterminateHidden(indeterminate: Boolean) {
    // Only an indicator not already invisible that goes from determinate to indeterminate is
    // hidden around the mode change and then made visible.
    val hideBeforeIndeterminate = indeterminate && !isIndeterminate && visibility != View.INVISIBLE

    if (hideBeforeIndeterminate) {
        visibility = View.INVISIBLE
    }

    isIndeterminate = indeterminate

    if (hideBeforeIndeterminate) {
        visibility = View.VISIBLE
    }
}
