/*
 * Builds background-tint setters that take a raw color int or a theme resolved against the view's
 * context.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import androidx.core.view.ViewCompat
import androidxx.core.view.setBackgroundTintCompat
import com.syrefen.Theme
import com.syrefen.ui.dynamic.colorFor

fun transformerBackgroundTintColor(): (View, Int) -> Unit = View::setBackgroundTintCompat

/**
 * A one-color ColorStateList tints every view state the same way.
 */
fun transformerBackgroundTintTheme(): (View, Theme) -> Unit = { view: View, value: Theme ->
    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(colorFor(value, view.context)))
}
