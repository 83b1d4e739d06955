/*
 * Draws day and time section headers over a RecyclerView of schedule items, using prebuilt
 * StaticLayouts keyed by the adapter position where each section starts. getItemOffsets reserves
 * space above each day-section start and below the item just before one. onDrawOver walks the
 * visible children and draws the headers attached to them. It then draws a pinned copy of the
 * current section's day and time header against the topmost visible child, passing a flag when the
 * next position starts its own section.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.RecyclerView
import app.collections.maxFloat
import app.collections.minFloat
import com.syrefen.R
import com.syrefen.Theme
import com.syrefen.headerColor

open class FavoriteHeaderDecoration(context: Context, theme: Theme,
                                    private val dayHeaders: Map<Int, StaticLayout>,
                                    private val timeHeaders: Map<Int, StaticLayout>) : RecyclerView.ItemDecoration() {
    /**
     * Key snapshots taken at construction; onDrawOver searches them for the closest section start
     * before the first visible position.
     */
    private val dayKeys = dayHeaders.keys.toMutableList()
    private val timeKeys = timeHeaders.keys.toMutableList()

    private val headerHeight: Int = context.resources.getDimensionPixelOffset(R.dimen.headerHeight)

    private val headerSpacing: Int = context.resources.getDimensionPixelOffset(R.dimen.headerSpacing)

    /**
     * Gap kept below the item that precedes a day section start, and also used to limit a day
     * header drawn while the next section's header is directly below it.
     */
    private val headerBottomGap = context.resources.getDimensionPixelOffset(R.dimen.headerBottomGap)

    private val headerTopGap = context.resources.getDimensionPixelOffset(R.dimen.headerTopGap)

    private val textStartOffset: Float = context.resources.getDimension(R.dimen.textStartOffset)

    /**
     * Fill paint for the day header background bar, coloured from the theme.
     */
    private val headerPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = theme.headerColor(context)
    }

    /**
     * Draws a full-width bar whose top is the item top minus header height and top gap, combined
     * with parentTop via maxFloat; when underSticky, it is further combined via minFloat with the
     * item bottom less header height plus bottom gap.
     */
    private fun drawDayHeader(c: Canvas, headerLayout: StaticLayout, top: Float, bottom: Float, parentTop: Float,
                              width: Float, underSticky: Boolean) {
        val detectedHeaderTop = (top - headerHeight - headerTopGap).maxFloat(parentTop)
        val headerTop = if (!underSticky) detectedHeaderTop else detectedHeaderTop.minFloat(bottom - headerHeight + headerBottomGap)

        c.drawRect(0f, headerTop, width, headerTop + headerHeight, headerPaint)

        val textX = textStartOffset
        // Centres the text vertically in the bar: with headerHeight 48 and a layout 20 high, the
        // text starts 14 below headerTop.
        val textY = headerTop + (headerHeight - headerLayout.height) / 2f

        c.withTranslation(textX, textY) {
            headerLayout.draw(this)
        }
    }

    /**
     * Sticky placement puts the bar two header heights plus the top gap above the given top, and
     * draws nothing once the bar's bottom is above y 0.
     */
    private fun drawStickyDayHeader(c: Canvas, headerLayout: StaticLayout, top: Float, width: Float) {
        val headerTop = top - headerHeight * 2 - headerTopGap
        val headerBottom = headerTop + headerHeight
        if (headerBottom < 0) return

        c.drawRect(0f, headerTop, width, headerBottom, headerPaint)

        val textX = textStartOffset
        val textY = headerTop + (headerHeight - headerLayout.height) / 2f

        c.withTranslation(textX, textY) {
            headerLayout.draw(this)
        }
    }

    /**
     * Time headers get no background; the layout is drawn at the item top, combined via maxFloat
     * with the space below the day bar, and via minFloat with bottom minus the layout height when
     * underSticky.
     */
    private fun drawTimeHeader(c: Canvas, timeLayout: StaticLayout, top: Float, bottom: Float, parentTop: Float, underSticky: Boolean) {
        val detectedHeaderTop = top.maxFloat(parentTop + headerHeight + headerTopGap)
        val headerTop = if (!underSticky) detectedHeaderTop else detectedHeaderTop.minFloat(bottom - timeLayout.height)

        c.withTranslation(0f, headerTop) {
            timeLayout.draw(this)
        }
    }

    /**
     * Top edge including the top margin; layout params without margins count as margin 0.
     */
    private fun View.getTopWithMargin(): Float {
        val leftMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return top - leftMargin.toFloat()
    }

    private fun View.getBottomWithMargin(): Float {
        val leftMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        return bottom + leftMargin.toFloat()
    }

    /**
     * Example with day header keys 0 and 4: positions 0 and 4 get a top offset of headerHeight
     * plus headerTopGap, and position 3 gets headerBottomGap below it.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)

        val headerLayout = dayHeaders[pos]
        if (headerLayout != null)
            outRect.top = headerHeight + headerTopGap

        val nextHeaderLayout = dayHeaders[pos + 1]
        if (nextHeaderLayout != null)
            outRect.bottom = headerBottomGap
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) return

        val paddingTop = parent.paddingTop.toFloat()
        val parentWidth = parent.width.toFloat()
        val parentHeight = parent.height.toFloat()

        var firstChild: View? = null
        var firstPos = Integer.MAX_VALUE

        var underStickyDayHeader = false
        var stickyDayHeaderPos = -1

        var stickyDayHeaderView: View? = null
        var stickyTimeHeaderPos = -1

        var underStickyTimeHeader = false

        // Walks children from last index to first, so each underSticky flag describes the child
        // handled just before, the one after it in child order.
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i) ?: continue

            val top = child.getTopWithMargin()
            val bottom = child.getBottomWithMargin()

            val alpha: Float = child.translationY
            // Skips children whose top, shifted by translationY and less headerSpacing, lies below
            // the view, or whose bottom is above y 0; children with no adapter position are
            // skipped next.
            if (top + alpha - headerSpacing > parentHeight || bottom < 0) continue

            val pos = parent.getChildAdapterPosition(child)
            if (pos < 0) continue

            // Tracks the smallest visible adapter position; that child supplies the bounds for the
            // pinned headers.
            if (pos < firstPos) {
                firstPos = pos
                firstChild = child
            }

            val dayHeaderLayout = dayHeaders[pos]
            if (dayHeaderLayout != null) {
                drawDayHeader(canvas, dayHeaderLayout, top, bottom, paddingTop, parentWidth, underStickyDayHeader)

                stickyDayHeaderPos = pos
                underStickyDayHeader = true
            } else {
                underStickyDayHeader = false
            }

            val timeHeaderLayout = timeHeaders[pos]
            if (timeHeaderLayout != null) {
                drawTimeHeader(canvas, timeHeaderLayout, top, bottom, paddingTop, underStickyTimeHeader)

                // Both branches assign firstChild, so after the loop this is null only when no
                // child passed the filters above.
                stickyDayHeaderView = firstChild
                stickyTimeHeaderPos = pos
                underStickyTimeHeader = true
            } else {
                stickyDayHeaderView = firstChild
                underStickyTimeHeader = false
            }
        }

        if (stickyDayHeaderView == null) return

        // Header of the section the topmost visible item belongs to
        val dayKey = dayKeys.filter { it < firstPos }.maxOrNull()
        // With day keys 0, 3 and 7 and firstPos 5, the filter keeps 0 and 3 and the lookup uses
        // key 3; a key equal to firstPos is excluded.
        val dayLayout = dayKey?.run { dayHeaders[this] }

        if (dayLayout != null)
            // If the first item is not the last day section start the loop recorded, the pinned
            // header follows that child's bounds, flagged when the recorded start is the very next
            // position; otherwise the sticky placement is used.
            if (firstPos != stickyDayHeaderPos) {
                val underAnimatingDayHeader = stickyDayHeaderPos - firstPos == 1
                drawDayHeader(canvas, dayLayout, stickyDayHeaderView.getTopWithMargin(), stickyDayHeaderView.getBottomWithMargin(), paddingTop, parentWidth, underAnimatingDayHeader)
            } else
                drawStickyDayHeader(canvas, dayLayout, stickyDayHeaderView.getTopWithMargin(), parentWidth)

        // No pinned time header is drawn when the first visible item already drew its own time
        // header.
        if (firstPos == stickyTimeHeaderPos) return

        val timeKey = timeKeys.filter { it < firstPos }.maxOrNull()
        val timeLayout = timeKey?.run { timeHeaders[this] }

        if (timeLayout != null) {
            val underAnimatingTimeHeader = stickyTimeHeaderPos - firstPos == 1
            drawTimeHeader(canvas, timeLayout, stickyDayHeaderView.getTopWithMargin(), stickyDayHeaderView.getBottomWithMargin(), paddingTop, underAnimatingTimeHeader)
        }
    }
}
