/*
 * Lays out and paints a location list: header and progress items get a top gap, and a thin inset
 * divider is drawn between neighbouring location rows. getItemOffsets looks up the adapter item
 * for each child by adapter position and chooses its spacing. onDraw checks attached child views
 * in pairs and paints a divider wherever a LocationView is followed by another. All sizes are dp
 * converted with the system display density.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.syrefen.meetings.ui.locations.list.LocationListItem
import com.minyushov.adapter.ModularAdapter
import com.minyushov.adapter.AdapterItem

/**
 * Adds a top offset to header and progress items, except the first one.
 *
 * Draws a divider of the given color under each [LocationView] that is followed by another [LocationView].
 */
class SectionHeaderDecoration(dataSource: ModularAdapter.DataSource<AdapterItem>,
                              @ColorInt color: Int) :
    RecyclerView.ItemDecoration() {

    private val adapter = dataSource

    /**
     * At density 2.0 these become 1px of divider height and 32px for both the inset and the
     * offset.
     */
    private val dividerHeight = dpToPx(0.5f)
    private val leftInset = dpToPx(16f).toInt()
    private val topOffset = dpToPx(16f).toInt()

    private val divider = ColorDrawable(color)
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // A negative position means the view has no adapter position, such as while it is being
        // removed, so the offset is left as is.
        if (position < 0) {
            return
        }

        val item = adapter.getItem(position)

        // Position 0 is skipped so the first section starts without a gap above it.
        if (position != 0 && (item is LocationListItem.HeaderLocal || item is LocationListItem.ProgressItem)) {
            outRect.top = topOffset
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val layoutManager = parent.layoutManager ?: return

        // Paired with restore so any canvas state change stays inside this pass.
        c.save()

        val childCount = parent.childCount

        for (i in 1..childCount) {
            val index = i + 1
            val child = parent.getChildAt(i)

            if (child is LocationView && parent.childCount > index) {
                val childNext = parent.getChildAt(index)
                if (childNext is LocationView) {
                    layoutManager.getDecoratedBoundsWithMargins(child, bounds)

                    val dividerLeft = child.left + leftInset
                    val dividerRight = child.right
                    // The divider begins at the decorated bottom of the upper row; with bottom 200
                    // and height 1.0 it spans 200 to 201.
                    val dividerBottom = bounds.bottom + dividerHeight

                    divider.setBounds(dividerLeft, bounds.bottom, dividerRight, dividerBottom.toInt())
                    divider.draw(c)
                }
            }
        }

        c.restore()
    }

    private fun dpToPx(dp: Float): Float =
     TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
}
