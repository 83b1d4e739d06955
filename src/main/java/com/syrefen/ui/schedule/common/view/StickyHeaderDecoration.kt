package com.syrefen.ui.schedule.common.view

import android.graphics.Canvas
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the sticky sections into a [RecyclerView].
 *
 * @param headers Header layouts by the adapter positions of their items.
 * @param useDecoratedBounds Whether the methods [RecyclerView.LayoutManager.getDecoratedTop] and
 * [RecyclerView.LayoutManager.getDecoratedBottom] should be used to find the edges of the views.
 */
class StickyHeaderDecoration(
    private val headers: Map<Int, StaticLayout>,
    private val useDecoratedBounds: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Keeps the map's iteration order; the fallback header search depends on that order.
     */
    private val headerPositions = headers.keys.toList()

    /**
     * Edges include the view's margins, so a header aligns with the outer edge of its item.
     */
    private fun getTopEdge(view: View, layoutManager: RecyclerView.LayoutManager): Int {
        return (if (useDecoratedBounds) {
            layoutManager.getDecoratedTop(view)
        } else {
            view.top
        }) - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
    }

    private fun getBottomEdge(view: View, layoutManager: RecyclerView.LayoutManager): Int {
        return (if (useDecoratedBounds) {
            layoutManager.getDecoratedBottom(view)
        } else {
            view.bottom
        }) + ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
    }

    private fun drawHeader(
        canvas: Canvas,
        header: StaticLayout,
        topEdge: Int,
        bottomEdge: Int,
        topOffset: Int,
        preserveBottom: Boolean
    ) {
        // The header sticks to the top padding, and with preserveBottom it never goes below the
        // item's bottom, so the next header pushes it up. Example: top offset 0, bottom 30, height
        // 40 gives -10.
        val headerTop = topEdge.coerceAtLeast(topOffset).let { calculatedOffset ->
            if (preserveBottom) calculatedOffset.coerceAtMost(bottomEdge - header.height) else calculatedOffset
        }

        canvas.withTranslation(0f, headerTop.toFloat()) {
            header.draw(this)
        }
    }

    /**
     * Draws the sticky section headers over the given [RecyclerView].
     *
     * @param canvas The canvas to draw the header.
     * @param parent The parent [RecyclerView].
     * @param state The current state of [RecyclerView].
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return

        // There is no header to draw or a list has no elements.
        if (headers.isEmpty() || parent.childCount == 0) return

        val parentTopOffset = parent.paddingTop

        // The topmost visible adapter position.
        var stickyHeaderItemPosition = Int.MAX_VALUE
        // Adapter position whose own header was drawn last, or -1 if none.
        var stickyHeaderDrawn = -1

        // The view at the topmost visible adapter position.
        var topChild: View? = null

        // Whether a header was drawn for the visible child below the current one.
        var lowerHeaderDrawn = false

        // Iterate from the bottom of a list to compare the children.
        (parent.childCount - 1 downTo 0).forEach { index ->
            val childView = parent.getChildAt(index) ?: return@forEach

            val topEdge = getTopEdge(childView, layoutManager)
            val bottomEdge = getBottomEdge(childView, layoutManager)

            // Skip the children outside of the visible area.
            if (topEdge + childView.translationY > parent.height || bottomEdge < 0) {
                return@forEach
            }

            val adapterPosition = parent.getChildAdapterPosition(childView)

            // Children without an adapter position, such as ones being removed, are skipped.
            if (adapterPosition >= 0) {
                if (adapterPosition < stickyHeaderItemPosition) {
                    stickyHeaderItemPosition = adapterPosition
                    topChild = childView
                }

                headers[adapterPosition]?.also { header ->
                    stickyHeaderDrawn = adapterPosition
                    drawHeader(canvas, header, topEdge, bottomEdge, parentTopOffset, lowerHeaderDrawn)
                    // Marks that the child above should keep its header within its own bottom.
                    lowerHeaderDrawn = true

                    return@forEach
                }

                // A child with no header breaks the chain for the child above.
                lowerHeaderDrawn = false
            }
        }

        // Draw a header for the topmost child when it has no header of its own.
        val topView = topChild
        // Runs only when the topmost visible item has no header of its own drawn this pass.
        if (topView != null && stickyHeaderItemPosition != stickyHeaderDrawn) {
            // Takes the first key below the topmost position in iteration order; this is the
            // nearest previous header only if the keys run from high to low.
            headerPositions.firstOrNull { position -> position < stickyHeaderItemPosition }?.also { headerIndex ->
                headers[headerIndex]?.also { header ->
                    val preserveBottom = stickyHeaderDrawn - stickyHeaderItemPosition == 1

                    // preserveBottom holds when the item right below the top one drew its header,
                    // so that header pushes this one up.
                    drawHeader(
                        canvas,
                        header,
                        getTopEdge(topView, layoutManager),
                        getBottomEdge(topView, layoutManager),
                        parentTopOffset,
                        preserveBottom
                    )
                }
            }
        }
    }
}
