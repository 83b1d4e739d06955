/*
 * Replaces a run of text with a drawable icon, reserving the icon's intrinsic width in the line
 * and drawing it vertically centred on the text.
 */
package com.syrefen.ui.schedule.tags

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import kotlin.math.abs

// Draws the icon in place of the text, centered vertically on the text's midline.
internal class DrawableSpan(private val icon: Drawable?) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) = icon?.let {
        // The size is capped by the line height, so a tall icon shrinks to fit the row, and one
        // square size is used for both width and height.
        val size = minOf(it.intrinsicWidth, bottom - top)
        val iconTextCenterY =
            (y - abs(paint.descent() + paint.ascent()) / 2).toInt()
        val left = x.toInt()
        val iconRate = size / 2
        it.setBounds(
            left,
            iconTextCenterY - iconRate,
            left + size,
            iconTextCenterY + iconRate
        )
        it.draw(canvas)
    }.let { }

    /**
     * A null icon reserves zero width, and draw then does nothing.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int = icon?.intrinsicWidth ?: 0
}
