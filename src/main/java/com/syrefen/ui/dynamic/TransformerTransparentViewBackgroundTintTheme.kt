/*
 * Sets a view's background color by theme: LIGHT and DARK each map to a ColorResources color,
 * resolved on each call from the view's context.
 */
package com.syrefen.ui.dynamic

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.syrefen.Theme
import androidx.core.graphics.drawable.DrawableCompat

@Keep
class TransformerTransparentViewBackgroundTintTheme : (View, Theme) -> Unit {

	override fun invoke(view: View, theme: Theme) {
		val context = view.context

		// This when has no else branch, so a new Theme value needs a branch here before the code
		// compiles.
		val colorRes = when (theme) {
			Theme.LIGHT -> ColorResources.lightBackground
			Theme.DARK -> ColorResources.darkBackground
		}

		val color = ContextCompat.getColor(context, colorRes)

		// Tints the existing background, or falls back to a plain color
		val background = view.background?.mutate()
			.also {
				// The drawable was mutated first, so this tint does not spread to other drawables
				// that share its state.
				if (it != null)
					DrawableCompat.setTint(it, color)
			}
			?: ColorDrawable(color)

		view.background = background
	}
}
