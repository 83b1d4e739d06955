/*
 * Builds one-line, uppercased text layouts that show a day's date as a section header. The date
 * formatter, bold paint and width are created once at construction, and each createLayout call
 * reuses them, so one instance can serve many headers.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.syrefen.recyclerview.computeItemWidth
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.text.createStaticLayout

internal class DayHeaderLayoutFactory(val context: Context) {

    private val dayFormat = SimpleDateFormat(context.getString(resources.R.string.dayFormat), Locale.getDefault()).apply {
        // Dates are formatted in GMT rather than the device zone, so the day shown is the GMT
        // calendar day of the Date's instant.
        timeZone = TimeZone.getTimeZone("GMT")
    }

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
        typeface = Typeface.create(context.getString(resources.R.string.boldFontFamily), Typeface.BOLD)

        // 12 dp is converted to pixels with the system display metrics, not the context's own
        // resources.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, Resources.getSystem().displayMetrics)
        color = ContextCompat.getColor(context, resources.R.color.headerText)
    }

    /**
     * One width serves as both the layout width and the ellipsis width, so text wider than an item
     * is cut at the end.
     */
    private val headerWidth = computeItemWidth(context, resources.R.dimen.itemWidth)

    /**
     * Every call shares one SimpleDateFormat, which is not thread-safe, so calls must not overlap
     * across threads.
     */
    fun createLayout(day: Date): StaticLayout {
        return createStaticLayout(
            source = dayFormat.format(day).uppercase(Locale.getDefault()),
            paint = paint,
            width = headerWidth,
            maxLines = 1,
            ellipsize = TextUtils.TruncateAt.END,
            ellipsizedWidth = headerWidth
        )
    }
}
