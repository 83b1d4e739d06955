/*
 * Sets a TextView's text color to theme.invertedColor for its context; any other view is left
 * unchanged.
 */
package com.syrefen.ui.dynamic

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.syrefen.Theme
import com.syrefen.ui.dynamic.invertedColor

@Keep
class TransformerTextThemeInverted : (View, Theme) -> Unit {

	override fun invoke(view: View, theme: Theme) {
		if (view is TextView)
			view.setTextColor(theme.invertedColor(view.context))
	}
}
