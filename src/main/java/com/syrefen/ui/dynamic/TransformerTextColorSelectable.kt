/*
 * Colors a TextView's text by selection: the selected state uses the passed color, and every other
 * state uses the ColorResources.unselectedText color, resolved on each call from the view's
 * context.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat

@Keep
class TransformerTextColorSelectable : (View, Int) -> Unit {

	override fun invoke(view: View, colorSelected: Int) {

		if (view is TextView) {

			val stateList = ColorStateList(
				TextColorStates.states,

				intArrayOf(
					colorSelected,
					ContextCompat.getColor(view.context, ColorResources.unselectedText)
				)
			)

			view.setTextColor(stateList)
		}
	}
}
