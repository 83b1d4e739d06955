/*
 * Sets list item spacing: 10dp on the left and right, and 2dp above and below each item. The first
 * item gets 10dp on top and the last item gets 10dp on the bottom. All sizes are converted to
 * pixels once, at construction, using the system display metrics rather than those of the
 * RecyclerView's own context.
 */
package com.syrefen.multievent.ui.search

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Event list item decoration.
 */
class SearchItemDecoration : RecyclerView.ItemDecoration() {

    private val leftMargin = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
        .toInt()

    private val rightMargin = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
        .toInt()

    private val topMargin = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
        .toInt()

    private val firstItemTopMargin = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
        .toInt()

    private val bottomMargin = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
        .toInt()

    private val lastItemBottomMargin = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
        .toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Despite its name, this is the index of the last item. With 5 items it is 4, so only
        // position 4 gets the larger bottom margin. With no adapter it is -1.
        val itemCount = (parent.adapter?.itemCount ?: 0) - 1

        // A single-item list matches both checks, so its only item gets 10dp above and 10dp below.
        // A view without an adapter position (NO_POSITION, -1) gets the normal 2dp margins
        // whenever the adapter has items.
        val topIndent = if (itemPosition == 0) {
            firstItemTopMargin
        } else {
            topMargin
        }

        val bottomIndent = if (itemPosition == itemCount) {
            lastItemBottomMargin
        } else {
            bottomMargin
        }

        outRect.set(leftMargin, topIndent, rightMargin, bottomIndent)
    }
}
