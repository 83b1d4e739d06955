/*
 * Holds two state sets: selected first, then an empty set that matches every other state.
 */
package com.syrefen.ui.dynamic

object TextColorStates {

	val states = arrayOf(

		intArrayOf(
			android.R.attr.state_selected
		),

		IntArray(0)
	)
}
