/*
 * Gives a TextView a theme-based text color list and skips any other view.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.syrefen.Theme
import com.syrefen.withAlpha
import com.syrefen.ui.dynamic.color

@Keep
class TransformerTabTextTheme : (View, Theme) -> Unit {

	override fun invoke(view: View, theme: Theme) {
		if (view !is TextView)
			return

		val color = theme.color(view.context)

		// Colors pair by position with TextColorStates.states: the selected state gets the full
		// color and every other state gets color.withAlpha(0.7f).
		val stateList = ColorStateList(
			TextColorStates.states,

			intArrayOf(
				color,
				color.withAlpha(0.7f)
			)
		)

		view.setTextColor(stateList)
	}
}
