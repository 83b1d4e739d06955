/*
 * Builds, once on first access, a shared table from MenuView item keys to arrays of consecutive
 * indexes starting at 0; a key with no entry yields null from get.
 */
package com.syrefen.ui.dynamic

import androidx.collection.SparseArrayCompat

object StateIndexMap {

	val indexes = SparseArrayCompat<IntArray>().apply {

		put(
			MenuView.firstItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.ninthItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.tenthItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.fourthItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.secondItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.thirdItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.fifthItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.sixthItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		// Only this item gets three indexes and eighthItem gets seven; every other item gets five.
		put(
			MenuView.seventhItem,
			intArrayOf(0, 1, 2)
		)

		put(
			MenuView.eleventhItem,
			intArrayOf(0, 1, 2, 3, 4)
		)

		put(
			MenuView.eighthItem,
			intArrayOf(0, 1, 2, 3, 4, 5, 6)
		)
	}
}
