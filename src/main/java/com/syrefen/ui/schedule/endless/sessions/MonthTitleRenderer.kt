/*
 * Lays out a month header as one line of bold 16sp text, as wide as the screen, ready to be drawn
 * onto the schedule list.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import com.syrefen.Theme
import app.text.createStaticLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The header of a new month in the endless schedule: its name and year, in the theme's text
 * colour.
 */
internal class MonthTitleRenderer(private val context: Context, theme: Theme) {

    /**
     * LLLL asks for the standalone month name rather than the form used inside a date. The GMT
     * zone reads each date by its UTC calendar, as the calendar presenter's toYearMonth does.
     */
    private val format = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
        // Dark theme gets opaque white and any other theme 0xDE000000, the same values Theme.color
        // returns.
        color = if (theme == Theme.DARK) 0xFFFFFFFF.toInt() else 0xDE000000.toInt()
    }

    /**
     * Only the first character is upper-cased, in the default locale, so a month name a locale
     * writes in lower case still starts the header with a capital.
     */
    fun createLayout(date: Date): StaticLayout = createStaticLayout(
        source = format.format(date).replaceFirstChar { it.titlecase(Locale.getDefault()) },
        paint = paint,
        width = context.resources.displayMetrics.widthPixels
    )
}
