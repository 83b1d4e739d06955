/*
 * Draws a faint divider across the top of the list once the row at adapter position 0 has scrolled
 * above the top edge, and slides it up as the row at stickyPosition comes close. The init block
 * reads all sizes once, onDrawOver scans the visible children on every frame, and drawDivider
 * takes the divider's bottom edge.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.multievent.MultiEventDrawables
import com.syrefen.multievent.MultiEventMenuIds

internal class EventsItemDecoration(
    context: Context,
    private val stickyPosition: Int
) : RecyclerView.ItemDecoration() {

    @Px
    private val topPadding: Int

    @Px
    private val bottomPadding: Int

    @Px
    private val stickyMargin: Int

    private val divider: Drawable

    @Px
    private val dividerHeight: Int

    init {
        topPadding = context.resources.getDimensionPixelOffset(MultiEventDrawables.eventBanner)
        bottomPadding = context.resources.getDimensionPixelOffset(MultiEventDrawables.eventThumbnail)
        stickyMargin = context.resources.getDimensionPixelOffset(MultiEventDrawables.eventPlaceholder)

        divider = requireNotNull(
            AppCompatResources.getDrawable(
                context,
                MultiEventMenuIds.multiEventMenuItem
            )
        ) { "Unable to find drawable resource" }
        // Alpha runs from 0 to 255, so 26 leaves the divider at roughly ten percent opacity.
        divider.alpha = 26
        // 16dp converted with the system display metrics gives both the divider's height and the
        // default resting point for its bottom edge.
        dividerHeight = TypedValue
            .applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16.0f,
                Resources.getSystem().displayMetrics
            )
            .toInt()
    }

    /**
     * top is the divider's bottom edge, and the divider extends dividerHeight above it. Nothing is
     * drawn when top is zero or negative.
     */
    private fun drawDivider(canvas: Canvas, parent: RecyclerView, top: Int) {
        if (top > 0) {
            val horizontalPadding = parent.paddingStart
            val left = horizontalPadding
            val right = parent.width - parent.paddingEnd - horizontalPadding
            val bottom = top

            val dividerTop = top - dividerHeight

            divider.setBounds(left, dividerTop, right, bottom)
            divider.draw(canvas)
        }
    }

    private fun getBottomWithMargin(child: View): Float {
        val bottom = child.bottom
        val layoutParams = child.layoutParams
        val bottomMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        return bottom + bottomMargin.toFloat()
    }

    private fun getTopWithMargin(child: View): Float {
        val top = child.top
        val layoutParams = child.layoutParams
        val topMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

        return top - topMargin.toFloat()
    }

    // Draws the divider under the top edge once the first item has scrolled away,
    // pushing it up while the item at stickyPosition approaches the top.
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A stickyPosition of 0 turns the decoration off.
        if (stickyPosition == 0) {
            return
        }

        var firstVisibleHeader: View? = null
        var firstHeader: View? = null
        // Ends as the lowest adapter position among the children that are on screen.
        var position = Integer.MAX_VALUE

        (0..(parent.childCount - 1)).forEach { index ->
            parent.getChildAt(index)?.apply {
                val top = getTopWithMargin(this)
                val bottom = getBottomWithMargin(this)

                val translationY = translationY
                val top1 = top + translationY
                // Children below the visible area less bottomPadding, or wholly above the top, are
                // ignored. Only the top check includes translationY.
                if ((top1 > parent.height - bottomPadding) || (bottom < 0)) {
                    return@apply
                }

                val itemAdapterPosition = parent.getChildAdapterPosition(this)
                position = Math.min(itemAdapterPosition, position)

                when (parent.getChildAdapterPosition(this)) {
                    0 -> {
                        firstHeader = this
                    }
                    stickyPosition -> {
                        firstVisibleHeader = this
                    }
                }
            }
        }

        // Draws only when a row at or before stickyPosition is on screen and the first row is
        // either off screen or has its top above zero.
        return if (position > stickyPosition) {
            return
        } else if (firstHeader?.let(::getTopWithMargin)?.let { it < 0.0f } != false) {
            val top = parent.paddingTop + dividerHeight
            val firstTop = firstVisibleHeader?.let(::getTopWithMargin)
            val topWithPadding = firstTop?.let { it - topPadding - stickyMargin }
            // With paddingTop 0 and dividerHeight 48, top is 48. A sticky row at 100 with
            // topPadding 20 and stickyMargin 10 gives 70, so the divider rests at 48. At 60 it
            // gives 30, which pushes the divider up to 30. Values below 0 clamp to 0, which
            // drawDivider skips.
            val dividerTop = if (topWithPadding != null && topWithPadding <= top) {
                Math.max(topWithPadding, parent.paddingTop.toFloat())
            } else {
                top.toFloat()
            }

            drawDivider(canvas, parent, dividerTop.toInt())
        } else Unit
    }
}
