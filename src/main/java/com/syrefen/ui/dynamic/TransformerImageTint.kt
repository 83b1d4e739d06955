/*
 * Builds setters that tint an ImageView's image with one color for all states, taken either from a
 * raw color int or from a theme resolved with colorFor against the view's context; any other kind
 * of view is left untouched.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.syrefen.Theme
import com.syrefen.ui.dynamic.colorFor

fun transformerImageTintColor(): (View, Int) -> Unit = { view: View, color: Int ->
    if (view is ImageView) {
        val old = ImageViewCompat.getImageTintList(view)
        val current = ColorStateList.valueOf(color)

        if (current != old) ImageViewCompat.setImageTintList(view, current)
    }
}

fun transformerImageTintTheme(): (View, Theme) -> Unit = { view: View, value: Theme ->
    if (view is ImageView) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(colorFor(value, view.context)))
    }
}
