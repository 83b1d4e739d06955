/*
 * Returns lambdas that recolor a TabLayout's indicator, or its tab text and ripple, and ignore any
 * other view. Color variants take a color int, and theme variants resolve one with theme.color on
 * the view's context.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import com.syrefen.Theme
import com.syrefen.withAlpha
import com.google.android.material.tabs.TabLayout
import com.syrefen.ui.dynamic.color

fun transformerTabIndicatorColor(): (View, Int) -> Unit = { view, color ->
	if (view is TabLayout)
		view.setSelectedTabIndicatorColor(color)
}

fun transformerTabIndicatorTheme(): (View, Theme) -> Unit = { view, theme ->
	if (view is TabLayout)
		view.setSelectedTabIndicatorColor(theme.color(view.context))
}

fun transformerTabTextColor(): (View, Int) -> Unit = { view, color ->
	if (view is TabLayout) {
		// Unselected tabs get the color through withAlpha(0.6f) and the selected tab gets the
		// plain color; the ripple uses withAlpha(0.12f).
		view.setTabTextColors(
			color.withAlpha(0.6f),
			color
		)

		view.setTabRippleColor(ColorStateList.valueOf(color.withAlpha(0.12f)))
	}
}

fun transformerTabTextTheme(): (View, Theme) -> Unit = { view, theme ->
	if (view is TabLayout) {
		val color = theme.color(view.context)

		view.setTabTextColors(
			color.withAlpha(0.6f),
			color
		)

		view.setTabRippleColor(ColorStateList.valueOf(color.withAlpha(0.12f)))
	}
}
