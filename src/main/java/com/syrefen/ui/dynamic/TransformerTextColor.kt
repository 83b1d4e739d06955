/*
 * Sets a TextView's text color from a color int, or from theme.color on its context; other views
 * are left unchanged.
 */
package com.syrefen.ui.dynamic

import android.view.View
import android.widget.TextView
import com.syrefen.Theme
import com.syrefen.ui.dynamic.color

fun transformerTextColor(): (View, Int) -> Unit = { view, color ->
	if (view is TextView)
		view.setTextColor(color)
}

fun transformerTextTheme(): (View, Theme) -> Unit = { view, theme ->
	if (view is TextView)
		view.setTextColor(theme.color(view.context))
}
