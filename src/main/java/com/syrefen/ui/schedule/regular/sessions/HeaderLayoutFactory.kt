package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import app.text.createStaticLayout
import com.syrefen.Theme
import com.syrefen.text.TimeFormat
import com.syrefen.withAlpha
import com.syrefen.ui.dynamic.textColor
import res.Dimen
import res.StringIds
import java.util.Date
import java.util.TimeZone

/** Builds the layouts of session headers with one shared text paint. */
internal class HeaderLayoutFactory(
    val context: Context,
    val theme: Theme
) {

    /**
     * Times are formatted in GMT, so the session dates must already hold the wall-clock time as a
     * GMT instant; otherwise the shown hours shift by the device offset.
     */
    private val timeFormat = TimeFormat(context, StringIds.timeFormatPrimary, StringIds.timeFormatSecondary).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
        val font = context.getString(StringIds.headerFont)
        typeface = Typeface.create(font, Typeface.BOLD)
        // Converted with the system display metrics rather than the context's, so the size ignores
        // any per-context density override; 12dp at density 2.0 gives 24px.
        textSize = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
        color = theme.textColor(context)
    }

    private val padding: Int = context
        .resources
        .getDimensionPixelOffset(Dimen.headerWidth)

    /**
     * One shared span instance is reused for every layout; it carries no per-header state, so
     * sharing it across strings is harmless.
     */
    private val highlightSpan: ForegroundColorSpan = ForegroundColorSpan(paint.color.withAlpha(.5f))

    /**
     * Creates a [StaticLayout] for the [SessionHeader]. A [SessionHeader.DateRange] header shows
     * the start time and, on the next line and half transparent, the end time, centered.
     *
     * For empty headers, the text is empty.
     */
    fun createLayout(header: SessionHeader): StaticLayout {
        return when (header) {
            is SessionHeader.DateRange -> {
                val stringBuilder = SpannableStringBuilder()
                stringBuilder.append(timeFormat.format(header.startTime))
                // The end time goes on its own line; start marks where the half-transparent span
                // begins.
                stringBuilder.append(System.lineSeparator())
                val start = stringBuilder.length
                stringBuilder.append(timeFormat.format(header.endTime))
                // The span covers exactly the end time, from just after the separator to the end
                // of the text.
                stringBuilder.setSpan(highlightSpan, start, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                // The layout width is the header dimension, so a time wider than that wraps onto
                // another line.
                createStaticLayout(
                    SpannedString(stringBuilder),
                    paint = paint,
                    width = padding,
                    align = Layout.Alignment.ALIGN_CENTER,
                    includePad = true
                )
            }
            is SessionHeader.Empty -> createStaticLayout("", paint = paint, width = padding)
        }
    }
}

/**
 * A header of the session list. There are two types of headers: empty or with a date range.
 */
internal sealed class SessionHeader {

    data class DateRange(val startTime: Date, val endTime: Date) : SessionHeader()

    /**
     * The id lets two empty headers differ as data class values; without it every Empty would be
     * equal.
     */
    data class Empty(val id: Long) : SessionHeader()
}
