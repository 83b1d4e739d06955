/*
 * Sets text on a TextView or a TextAware view. TextView is checked first, and other views are
 * ignored.
 */
package com.syrefen.ui.dynamic

import android.view.View
import android.widget.TextView
import widget.TextAware

fun transformerText(): (View, String) -> Unit = { view, text ->

	when (view) {

		is TextView ->
			view.text = text

		is TextAware ->
			view.setText(text)
	}
}
