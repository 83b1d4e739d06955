/*
 * Gives every item the same four offsets. Neighbouring items end up separated by bottom plus top,
 * or right plus left.
 */
package com.syrefen.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The same offsets around every item of a list, in pixels.
 */
class SpacingItemDecoration(
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // set replaces whatever the Rect held, so these values are the whole offset for the item.
        outRect.set(left, top, right, bottom)
    }
}
