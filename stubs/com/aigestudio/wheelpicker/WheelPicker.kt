// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), which the registry doesn't
// serve: a plain vertical wheel that draws its items' texts (and an optional icon) around the
// selected one, and moves the selection by dragging. Written from the app's callers.
package com.aigestudio.wheelpicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * This stub reads nothing from attrs, unlike the library's WheelPicker, which takes its data, text
 * size and colours from its own attributes.
 */
open class WheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** Called with the picker, the selected entry and its position. */
    fun interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any?, position: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The theme's text colour, so the items read on the screen the wheel is drawn over.
        context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary)).run { color = getColor(0, color); recycle() }
        textAlign = Paint.Align.CENTER
        textSize = 16f * resources.displayMetrics.scaledDensity
    }
    private val itemHeight = (40f * resources.displayMetrics.density).toInt()
    private var listener: OnItemSelectedListener? = null
    private var downY = 0f
    private var downPosition = 0

    var data: List<Any?> = emptyList()
        private set

    var currentItemPosition = -1
        private set

    /** Icons drawn left of the texts, by position; null for none. */
    var icons: List<Bitmap?> = emptyList()

    fun setData(data: List<Any?>) {
        this.data = data
        currentItemPosition = if (data.isEmpty()) -1 else currentItemPosition.coerceIn(0, data.size - 1)
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    /** Selects the position without telling the listener. */
    fun setSelectedItemPosition(position: Int) {
        currentItemPosition = if (data.isEmpty()) -1 else position.coerceIn(0, data.size - 1)
        invalidate()
    }

    /** Selects the position as a user would: the listener hears of a change. */
    fun selectItem(position: Int) {
        if (data.isEmpty()) return
        val target = position.coerceIn(0, data.size - 1)
        if (target == currentItemPosition) return
        currentItemPosition = target
        invalidate()
        listener?.onItemSelected(this, data[target], target)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth.coerceAtLeast(itemHeight * 3), widthMeasureSpec),
            resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (currentItemPosition < 0) return
        val centerY = height / 2f
        for (offset in -(VISIBLE_ITEMS / 2)..(VISIBLE_ITEMS / 2)) {
            val position = currentItemPosition + offset
            if (position !in data.indices) continue
            paint.alpha = if (offset == 0) 255 else 110
            val y = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(data[position].toString(), width / 2f, y, paint)
            icons.getOrNull(position)?.let {
                canvas.drawBitmap(it, 0f, centerY + offset * itemHeight - it.height / 2f, paint)
            }
        }
    }

    /**
     * Each item height dragged moves the selection by one, with no fling, unlike the library,
     * which scrolls and flings the wheel before settling on an item.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                downPosition = currentItemPosition
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                selectItem(downPosition + ((downY - event.y) / itemHeight).toInt())
            }
        }
        return true
    }

    private companion object {
        const val VISIBLE_ITEMS = 5
    }
}
