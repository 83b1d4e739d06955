/*
 * Draws a row of equal-width cells with one circle per PIN position, and redraws whenever setDots
 * supplies a new array.
 */
package com.syrefen.auth.enterpin

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * One dot per PIN position: hollow where the position is empty, filled where a digit stands.
 */
class PinDotsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var dots = BooleanArray(0)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, com.syrefen.auth.R.color.authBody)
        // Hollow dots are outlined 2dp wide.
        strokeWidth = resources.displayMetrics.density * 2
    }

    /** [empty] holds true for each position that has no digit yet. */
    fun setDots(empty: BooleanArray) {
        // Copied so that later changes to the caller's array do not change what is drawn.
        dots = empty.copyOf()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent's measure spec and falls back to the minimum width; height asks
        // for 24dp, truncated to whole pixels.
        val dotHeight = (resources.displayMetrics.density * 24).toInt()
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(dotHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dots.isEmpty()) return
        val step = width.toFloat() / dots.size
        // The radius is a quarter of the smaller of cell width and height. For example, width
        // 240px, 4 dots and height 72px give step 60 and radius 15, with centres at x 30, 90, 150
        // and 210 and y 36.
        val radius = minOf(step, height.toFloat()) / 4
        dots.forEachIndexed { i, empty ->
            paint.style = if (empty) Paint.Style.STROKE else Paint.Style.FILL
            canvas.drawCircle(step * i + step / 2, height / 2f, radius, paint)
        }
    }
}
