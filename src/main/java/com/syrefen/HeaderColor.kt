/*
 * Resolves the day-header background colour of a theme from the app's colour resources.
 */
package com.syrefen

import android.content.Context
import androidx.core.content.ContextCompat
import res.ColorIds

/** The background of the schedule's day headers in this theme. */
fun Theme.headerColor(context: Context): Int = ContextCompat.getColor(
    context, when (this) {
        // The when must cover every Theme, so a new value does not compile until it has a colour
        // here.
        Theme.DARK -> ColorIds.headerBackgroundDark
        Theme.LIGHT -> ColorIds.headerBackgroundLight
    }
)
