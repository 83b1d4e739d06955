/*
 * Turns a date into a one-line, bold, uppercase StaticLayout for a day header, drawn in the
 * theme's header text color. The formatter, paint and width are built once per factory and reused
 * for every header.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import app.text.createStaticLayout
import com.syrefen.Theme
import com.syrefen.recyclerview.computeItemWidth
import resources.Dimen
import resources.StringIds
import com.syrefen.ui.dynamic.headerTextColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class HeaderLayoutFactory(
    val context: Context,
    val theme: Theme
) {

    /**
     * The formatter uses GMT rather than the device zone, so a Date shows its GMT calendar day.
     * Midnight GMT shows the same day on every device.
     */
    private val dayFormat = SimpleDateFormat(
        context.getString(StringIds.dayFormat),
        Locale.getDefault()
    )
        .apply { timeZone = TimeZone.getTimeZone("GMT") }

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {

        typeface = Typeface.create(
            context.getString(StringIds.fontFamily),
            Typeface.BOLD
        )

        // Converts 12dp to pixels with the system display metrics, so a density of 2.0 gives a
        // 24px text size.
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics
        )

        color = theme.headerTextColor(context)
    }

    /**
     * Serves as both layout width and ellipsized width. Text wider than this is cut to one line
     * ending in an ellipsis.
     */
    private val headerMargin = computeItemWidth(context, Dimen.headerMargin)

    fun createDayHeader(day: Date): StaticLayout {

        return dayFormat.format(day)
            .uppercase(Locale.getDefault())
            .run {

                createStaticLayout(
                    this,
                    paint = paint,
                    width = headerMargin,
                    ellipsize = TextUtils.TruncateAt.END,
                    ellipsizedWidth = headerMargin,
                    maxLines = 1
                )
            }
    }
}
