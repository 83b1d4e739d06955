/*
 * Turns a start and end Date into one localized range string through the platform's DateUtils,
 * showing the date and year but no time.
 */
package dates

import android.content.Context
import android.text.format.DateUtils
import java.util.Date

/**
 * Formats a date range in the device's locale, e.g. "May 5 – 7, 2024".
 */
class DateRangeFormatter(private val context: Context) {

    fun format(start: Date, end: Date): String =
        DateUtils.formatDateRange(context, start.time, end.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
}
