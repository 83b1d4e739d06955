/*
 * Turns a date into a centred two-line StaticLayout: a bold, half-transparent uppercase weekday
 * above a larger day of the month. Spans and formats are built once per renderer and attached to
 * each layout that buildLayout returns. On today's date, the day line is also wrapped in a span
 * that fixes its line height and paints a filled circle behind it.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineBackgroundSpan
import android.text.style.LineHeightSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.text.createStaticLayout
import app.theme.ThemeColors
import com.syrefen.ColorUtils
import com.syrefen.Theme
import res.ColorIds
import res.Dimen
import res.StringIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the two-line weekday / day-of-month header; on today's date the day number
 * is drawn over a filled circle.
 */
internal class WeekdayTitleRenderer(
    val context: Context,
    val theme: Theme
) {
    /**
     * Acts as both a line-height and a line-background span, so one object sizes the day line and
     * paints the circle behind it.
     */
    private class TodayMarkerSpan(private val context: Context, private val theme: Theme) :
        LineHeightSpan, LineBackgroundSpan {
        private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(
                context, when (theme) {
                    Theme.DARK -> ColorIds.headerBackgroundDark
                    Theme.LIGHT -> ColorIds.headerBackgroundLight
                }
            )
        }

        /**
         * Fixed metrics: an ascent of -26 dp and a descent of 10 dp, both in pixels, with top and
         * bottom equal to them.
         */
        private val fontMetrics = Paint.FontMetricsInt().apply {
            val b20 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -26f,
                Resources.getSystem().displayMetrics
            ).toInt()
            val b10 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                Resources.getSystem().displayMetrics
            ).toInt()
            ascent = b20
            descent = b10
            top = ascent
            bottom = descent
        }

        /**
         * Overwrites the line's metrics whatever the text size, so today's day line gets 36 dp of
         * height, 26 above the baseline and 10 below; does nothing when fm is null.
         */
        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt?
        ) {
            fm?.apply {
                ascent = fontMetrics.ascent
                descent = fontMetrics.descent
                top = fontMetrics.top
                bottom = fontMetrics.bottom
            }
        }

        override fun drawBackground(
            canvas: Canvas,
            paint: Paint,
            left: Int,
            right: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            lnum: Int
        ) {
            // The circle fits the smaller side of the line box: left 0, right 60, top 0 and bottom
            // 36 give a centre of (30, 18) and a radius of 18.
            val cx = (left + right) / 2f
            val cy = (top + bottom) / 2f
            val radius = minOf(right - left, bottom - top) / 2f
            canvas.drawCircle(cx, cy, radius, circlePaint)
        }
    }

    /**
     * Both formats use GMT, so the weekday and day shown are those of the date's GMT calendar day.
     */
    private val weekdayFormat =
        SimpleDateFormat(context.getString(StringIds.weekdayPattern), Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

    private val dateFormat =
        SimpleDateFormat(context.getString(StringIds.dayPattern), Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

    /**
     * Text size is 10 dp from the system display metrics; the 20 dp size span enlarges only the
     * day line.
     */
    private val textPaint = TextPaint(
        Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
    ).apply {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            Resources.getSystem().displayMetrics
        )
        color = ThemeColors.textColor(
            theme,
            context
        )
    }

    /**
     * Used as the layout width, so both lines are centred within it.
     */
    private val headerPadding =
        context.resources.getDimensionPixelOffset(Dimen.headerTitleWidth)

    /**
     * Weekday text uses the text colour at half alpha.
     */
    private val weekdayColorSpan = ForegroundColorSpan(
        ColorUtils.withAlpha(
            textPaint.color,
            0.5f
        )
    )
    private val boldSpan = StyleSpan(Typeface.BOLD)
    private val dateSizeSpan = AbsoluteSizeSpan(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        ).toInt()
    )
    /**
     * One span instance is shared by every layout this renderer builds.
     */
    private val todayHighlightSpan = TodayMarkerSpan(
        context,
        theme
    )

    fun buildLayout(date: Date): StaticLayout = SpannableStringBuilder().also { ssb ->
        val trimmedWeekdays = arrayOf<Any>(
            weekdayColorSpan,
            boldSpan
        )
        val from = ssb.length
        ssb.append(
            weekdayFormat.format(
                date
            ).uppercase(
                Locale.getDefault()
            )
        )
        // Each span covers only the weekday text; with INCLUSIVE_EXCLUSIVE, the separator appended
        // next falls outside them.
        for (obj in trimmedWeekdays) {
            ssb.setSpan(
                obj,
                from,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // The separator puts the day on its own line, so the today span's height and circle affect
        // only that line.
        ssb.append(System.lineSeparator())

        val trimmedDates = dateSizeSpan
        val from2 = ssb.length
        // isToday compares against the device's current day in its default time zone, while the
        // text is formatted in GMT.
        if (DateUtils.isToday(date.time)) {
            val obj = todayHighlightSpan
            val from3 = ssb.length
            ssb.append(
                dateFormat.format(
                    date
                )
            )
            ssb.setSpan(
                obj,
                from3,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            ssb.append(
                dateFormat.format(
                    date
                )
            )
        }

        // The size span starts before any today span and covers the whole day text in both
        // branches.
        ssb.setSpan(
            trimmedDates,
            from2,
            ssb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }.let { text ->
        createStaticLayout(
            source = SpannedString(text),
            paint = textPaint,
            width = headerPadding,
            align = Layout.Alignment.ALIGN_CENTER,
            includePad = true
        )
    }
}
