/*
 * Draws one gray outlined dot per page, filling the selected one. Unlike the library's view, it
 * doesn't animate the change or read piv_ attributes from the layout.
 */
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served here): one dot per
 * page of the view pager it follows, the selected page's dot filled.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val spacing = 12 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    var count = 0
        set(value) {
            field = value
            requestLayout()
        }

    var selection = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setViewPager(pager: ViewPager) {
        count = pager.adapter?.count ?: 0
        selection = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selection = position
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * spacing + paddingLeft + paddingRight).toInt()
        val height = (3 * radius + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val startX = (width - count * spacing) / 2 + spacing / 2
        for (index in 0 until count) {
            paint.style = if (index == selection) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(startX + index * spacing, height / 2f, radius, paint)
        }
    }
}
