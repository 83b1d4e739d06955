/*
 * Builds setters that tint a TextView's compound drawables from a color int or from a theme
 * resolved with colorFor; any other kind of view is left unchanged.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.widget.TextViewCompat
import com.syrefen.Theme
import com.syrefen.ui.dynamic.colorFor

fun transformerCompoundDrawableTintColor(): (View, Int) -> Unit = { view: View, color: Int ->
    if (view is TextView) {
        // valueOf gives one tint for every state, unlike the two-color selectable variant.
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(color))
    }
}

@Keep
fun transformerCompoundDrawableTintTheme(): (View, Theme) -> Unit = { view: View, value: Theme ->
    if (view is TextView) {
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(colorFor(value, view.context)))
    }
}
