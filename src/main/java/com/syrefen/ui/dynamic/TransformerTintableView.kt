/*
 * Tints TintAware views with a one-color ColorStateList, so every state shows the same color. The
 * theme variant resolves that color with theme.color, and other views are ignored.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import com.syrefen.Theme
import com.syrefen.ui.dynamic.color
import widget.TintAware

fun transformerTintableViewColor(): (View, Int) -> Unit = { view, color ->
	if (view is TintAware)
		view.apply {

			setTint(ColorStateList.valueOf(color))
		}
}

fun transformerTintableViewTheme(): (View, Theme) -> Unit = { view, theme ->
	if (view is TintAware)
		view.apply {

			val color = ColorStateList.valueOf(
				theme.color(view.context)
			)

			setTint(color)
		}
}
