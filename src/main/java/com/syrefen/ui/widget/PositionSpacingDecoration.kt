/*
 * Adds a leading gap to each item: one size for the first, another for the rest.
 */
package com.syrefen.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [first] before the first item and [spacing] before every other item, along the list's
 * orientation, in pixels.
 */
class PositionSpacingDecoration(
    private val first: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed or not yet bound has no adapter position and gets no offset.
        if (position == RecyclerView.NO_POSITION) return
        val offset = if (position == 0) first else spacing
        // Any layout manager other than a vertical LinearLayoutManager, including none, counts as
        // horizontal and gets a left offset.
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL
        if (vertical) outRect.top = offset else outRect.left = offset
    }
}
