/*
 * Draws section headers over a RecyclerView. getItemOffsets reserves room above each item whose
 * adapter position has a header, and onDrawOver paints each visible header into that room on a
 * filled background. The header of the section that holds the topmost visible item stays pinned at
 * the top padding, and it is pushed up when the next section's header reaches it. Headers come
 * from a map of adapter position to a prebuilt StaticLayout, so the map must match the adapter's
 * current positions.
 */
package com.syrefen.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds decorations for the section items with headers, spacing and drawing header titles.
 * Headers are keyed by adapter position.
 * */
class SectionItemDecoration(
        context: Context,
        private val headers: Map<Int, StaticLayout>,
        private val style: SectionItemHolder
) : RecyclerView.ItemDecoration() {

    private val headerHeight = context.resources.getDimensionPixelOffset(R.dimen.section_header_height)
    /**
     * Allowance below the list: items whose top is no more than this distance past the bottom edge
     * are still processed.
     */
    private val stickyHeaderHeightView = context.resources.getDimensionPixelOffset(R.dimen.section_sticky_header_height)

    private val headerBottomSpacing = context.resources.getDimensionPixelOffset(R.dimen.section_header_bottom_spacing)
    private val headerTopSpacing = context.resources.getDimensionPixelOffset(R.dimen.section_header_top_spacing)

    private val textSectionContentSpacing = context.resources.getDimension(R.dimen.section_content_spacing)
    private val sectionBackgroundPaint = Paint()
    /**
     * Keys in the map's iteration order.
     */
    private val sectionHeaderKeys = headers.keys.toList()

    init {
        sectionBackgroundPaint.apply {
            style = Paint.Style.FILL
            // Inside apply, style refers to the Paint's own property, so the holder's color is
            // reached through the qualified outer this.
            color = this@SectionItemDecoration.style.backgroundColor
        }
    }

    private fun drawHeader(canvas: Canvas, header: StaticLayout, nextSectionTop: Float, currentItemTop: Float,
                           topClip: Float, rightClip: Float, joinSectionWithNext: Boolean) {
        // Puts the header in the gap reserved above the item, then clamps it to the top padding so
        // it sticks there. For example, with height 40, top spacing 8 and no padding, an item top
        // of 100 gives 52, and an item top of 20 gives -28, which is raised to 0.
        var originY = nextSectionTop - headerHeight - headerTopSpacing
        originY = maxOf(originY, topClip)
        // When the next item starts a section, the header may not go below currentItemTop (callers
        // pass the item's bottom) minus the height plus the bottom spacing. A bottom of 30 with
        // spacing 8 gives min(0, -2) = -2, so the header slides up.
        if (joinSectionWithNext) {
            originY = minOf(originY, currentItemTop - headerHeight + headerBottomSpacing)
        }

        val bottom = originY + headerHeight
        canvas.drawRect(0f, originY, rightClip, bottom, sectionBackgroundPaint)

        // Centers the text vertically: a 20px layout in a 40px header starts 10px down.
        val headerTextY = originY + (headerHeight - header.height) / 2f

        val saveCount = canvas.save()
        canvas.translate(textSectionContentSpacing, headerTextY)

        // Restoring in finally keeps the translation from carrying over into later drawing.
        try {
            header.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawPinnedHeader(canvas: Canvas, header: StaticLayout, nextSectionTop: Float, rightClip: Float) {
        val leftClip = 0f
        // Placed one header height above the header drawn for the item itself, so the previous
        // section's header appears as it is pushed out; nothing is drawn once it is fully above
        // the view.
        val originY = nextSectionTop - 2f * headerHeight - headerTopSpacing
        val bottom = originY + headerHeight
        if (bottom < 0) {
            return
        }
        canvas.drawRect(leftClip, originY, rightClip, bottom, sectionBackgroundPaint)

        val headerTextY = originY + (headerHeight - header.height) / 2f

        val saveCount = canvas.save()
        canvas.translate(leftClip + textSectionContentSpacing, headerTextY)

        try {
            header.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun View.getBottomWithMargin(): Float {
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        return (bottom + (layoutParams?.bottomMargin ?: 0)).toFloat()
    }

    private fun View.getTopWithMargin(): Float {
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        return (top - (layoutParams?.topMargin ?: 0)).toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        // An item that starts a section gets room for the header, and the item just before a
        // section gets bottom spacing.
        if (headers[pos] != null) {
            outRect.top = headerHeight + headerTopSpacing
        }
        if (headers[pos + 1] != null) {
            outRect.bottom = headerBottomSpacing
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) {
            return
        }

        val topWithPadding = parent.paddingTop.toFloat()
        val rightClip = parent.width.toFloat()
        var pinnedView: View? = null
        var pinnedPosition = Int.MAX_VALUE
        var joinHeaderWithNext = false
        var nextHeaderPosition = -1

        // Walks the children from last to first, so joinHeaderWithNext tells whether the child
        // handled just before, the next one in layout order, started a section.
        for (i in parent.childCount - 1 downTo 0) {
            val view = parent.getChildAt(i) ?: continue
            val top = view.getTopWithMargin()
            val bottom = view.getBottomWithMargin()

            if (view.translationY + top - stickyHeaderHeightView > parent.height) {
                continue
            }

            if (bottom < 0) {
                continue
            }

            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                continue
            }
            // Keeps the on-screen child with the smallest adapter position; the header of its
            // section is the pinned one.
            if (position < pinnedPosition) {
                pinnedView = view
                pinnedPosition = position
            }

            val header = headers[position]
            if (header != null) {
                drawHeader(canvas, header, top, bottom, topWithPadding, rightClip, joinHeaderWithNext)
                joinHeaderWithNext = true
                nextHeaderPosition = position
            } else {
                joinHeaderWithNext = false
            }
        }

        // The nearest section key below the pinned position.
        val sectionIndex = sectionHeaderKeys.filter { it < pinnedPosition }.maxOrNull()
        if (pinnedView != null && sectionIndex != null) {
            val currentHeader = headers[sectionIndex]
            if (currentHeader != null) {
                // The topmost item starts a section itself, so the previous section's header is
                // drawn just above it as it scrolls away.
                if (pinnedPosition == nextHeaderPosition) {
                    drawPinnedHeader(canvas, currentHeader, pinnedView.getTopWithMargin(), rightClip)
                } else {
                    // The pinned header is pushed up only when the very next item starts a new
                    // section.
                    val sticky = nextHeaderPosition - pinnedPosition == 1
                    drawHeader(canvas, currentHeader, pinnedView.getTopWithMargin(), pinnedView.getBottomWithMargin(),
                            topWithPadding, rightClip, sticky)
                }
            }
        }
    }

    class SectionItemHolder(val backgroundColor: Int)
}
