/*
 * Draws header strips for a RecyclerView from precomputed layouts keyed by adapter position.
 * getItemOffsets reserves space above each keyed item, and onDraw paints a themed strip in that
 * space with the layout inset and vertically centred. Both methods use the same rule of no section
 * spacing at position 0, so the painted strip lines up with the reserved gap.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.StaticLayout
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.Theme
import res.ColorIds
import res.Dimen

/**
 * Reserves space above every item that has a header layout and draws a filled strip there
 * with the layout vertically centred in it.
 */
class SessionHeaderDecoration(
    context: Context,
    theme: Theme,
    private val headerLayouts: Map<Int, StaticLayout>
) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
    private val headerHeight = context.resources.getDimensionPixelOffset(
        Dimen.headerHeight
    )
    private val sectionSpacing = context.resources.getDimensionPixelOffset(
        Dimen.sectionSpacing
    )
    private val headerBottomPadding = context.resources.getDimensionPixelOffset(
        Dimen.headerBottomPadding
    )
    /**
     * 56 dp converted with the system display metrics rather than the context's.
     */
    private val textInset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        56f,
        Resources.getSystem().displayMetrics
    ).toInt()
    private val headerColor = ContextCompat.getColor(
        context, when (theme) {
            Theme.DARK -> ColorIds.headerBackgroundDark
            Theme.LIGHT -> ColorIds.headerBackgroundLight
        }
    )
    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        color = headerColor
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: androidx.recyclerview.widget.RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 gets no section spacing, so the first header sits flush at the top of the
        // list.
        val currentSpacing = if (position > 0) {
            sectionSpacing
        } else {
            0
        }

        // Reserved height stacks spacing, strip and bottom padding; only the strip is painted, so
        // the spacing above it and the padding below it show the list background.
        outRect.top = if (headerLayouts.containsKey(position)) {
            currentSpacing + headerHeight + headerBottomPadding
        } else {
            0
        }
    }

    override fun onDraw(
        canvas: android.graphics.Canvas,
        parent: androidx.recyclerview.widget.RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager ?: return

        val width = parent.width.toFloat()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The decorated top includes the offset from getItemOffsets, so it marks the start of
            // the reserved gap.
            val viewTop = layoutManager.getDecoratedTop(child)

            // Skips children lying wholly below or above the visible area.
            if (viewTop >= parent.height || child.bottom <= 0) continue

            val position = parent.getChildAdapterPosition(child)
            headerLayouts[position]?.let {
                val topSpacing = if (position > 0) {
                    sectionSpacing
                } else {
                    0
                }

                // Adding translationY makes the strip follow the child while it is translated,
                // such as during item animations.
                val top = viewTop + child.translationY + topSpacing
                canvas.drawRect(0f, top, width, top + headerHeight, backgroundPaint)

                val x = textInset.toFloat()
                // Centres the text: with a headerHeight of 48 and a layout 30 tall, the text
                // starts 9 pixels below the strip top.
                val y = top + (headerHeight - it.height) / 2f
                canvas.withTranslation(x, y) {
                    it.draw(this)
                }
            }
        }
    }
}
