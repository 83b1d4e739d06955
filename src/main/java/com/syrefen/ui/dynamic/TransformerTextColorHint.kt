/*
 * Sets a TextView's hint color to the given color, or to the theme's color for its context, after
 * withAlpha(0.5f); other views stay unchanged.
 */
package com.syrefen.ui.dynamic

import android.view.View
import android.widget.TextView
import com.syrefen.Theme
import com.syrefen.withAlpha
import com.syrefen.ui.dynamic.color

fun transformerTextHintColor(): (View, Int) -> Unit = { view, color ->
	if (view is TextView)
		view.setHintTextColor(color.withAlpha(0.5f))
}

fun transformerTextHintTheme(): (View, Theme) -> Unit = { view, theme ->
	if (view is TextView)
		view.setHintTextColor(theme.color(view.context).withAlpha(0.5f))
}
