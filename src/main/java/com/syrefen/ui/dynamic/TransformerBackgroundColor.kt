/*
 * Builds setters that paint a view's background from a raw color int or from a theme resolved with
 * colorFor.
 */
package com.syrefen.ui.dynamic

import android.view.View
import com.syrefen.Theme
import com.syrefen.ui.dynamic.colorFor

fun transformerBackgroundColor(): (View, Int) -> Unit = View::setBackgroundColor

fun transformerBackgroundTheme(): (View, Theme) -> Unit = { view: View, value: Theme ->
    view.setBackgroundColor(colorFor(value, view.context))
}
