/*
 * A ReplacementSpan measures and draws its range itself. getSize reserves the text width plus
 * horizontal padding and stretches the line's font metrics by the vertical padding. draw paints a
 * pill-shaped box of the tag colour and writes the text in black or white over it.
 */
package com.syrefen.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/**
 * Draws its text as a chip: a rounded box of the tag's colour, padded by paddingHorizontal and
 * paddingVertical, with black or white text, whichever reads better on that colour.
 */
class TagSpan(
    private val paddingHorizontal: Int,
    private val paddingVertical: Int,
    private val color: Int
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
            // Growing ascent, descent, top and bottom makes the line tall enough that the box is
            // not clipped by neighbouring lines.
            fm.ascent -= paddingVertical
            fm.top -= paddingVertical
            fm.descent += paddingVertical
            fm.bottom += paddingVertical
        }
        // Text measuring 40.4 px with padding 8 takes 40 + 16 = 56 px.
        return paint.measureText(text, start, end).roundToInt() + 2 * paddingHorizontal
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val width = paint.measureText(text, start, end)
        val metrics = paint.fontMetrics
        // Ascent is negative, so the box runs from the padding above the glyph tops to the padding
        // below the descenders, around the baseline y.
        val box = RectF(
            x,
            y + metrics.ascent - paddingVertical,
            x + width + 2 * paddingHorizontal,
            y + metrics.descent + paddingVertical
        )
        // The paint is shared with the rest of the text, so its colour is saved here and restored
        // after drawing.
        val textColor = paint.color
        paint.color = color
        // A radius of half the height gives fully round ends.
        val radius = box.height() / 2
        canvas.drawRoundRect(box, radius, radius, paint)
        // Above luminance 0.5 the colour counts as light and gets black text; otherwise white.
        paint.color = if (ColorUtils.calculateLuminance(color) > 0.5) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        canvas.drawText(text, start, end, x + paddingHorizontal, y.toFloat(), paint)
        paint.color = textColor
    }
}
