/*
 * Formats a question's timestamp for display. A date from today shows only the capitalized time. A
 * date from another calendar year uses the other-year pattern, and any other date uses the regular
 * pattern, each joined with the time through one string resource. Both patterns are read from
 * resources with the default locale once, when the formatter is built.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import android.text.format.DateUtils
import com.syrefen.text.TimeFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import resources.R

internal class QuestionDateFormatter(private val context: Context) {

    private val timeFormat = TimeFormat(
        context = context,
        hoursId = R.string.time_format_hours,
        minutesId = R.string.time_format_minutes
    )

    private val dateFormat = SimpleDateFormat(context.getString(R.string.session_question_date_format), Locale.getDefault())
    private val otherYearFormat = SimpleDateFormat(context.getString(R.string.session_question_other_year_date_format), Locale.getDefault())

    /**
     * Compares only the YEAR fields of now and the date in the default time zone, so a date on
     * December 31 counts as another year once January 1 arrives.
     */
    private fun isOtherYear(date: Date): Boolean {
        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()

        val tested = Calendar.getInstance()
        tested.timeInMillis = date.time

        return today.get(Calendar.YEAR) != tested.get(Calendar.YEAR)
    }

    fun format(date: Date): String {
        // The today check runs first, so a date from today never reaches the year check.
        return if (DateUtils.isToday(date.time)) {
            timeFormat.format(date).capitalize(Locale.getDefault())
        } else if (isOtherYear(date)) {
            context.getString(
                R.string.session_question_duration_format,
                otherYearFormat.format(date),
                timeFormat.format(date).capitalize(Locale.getDefault())
            )
        } else {
            context.getString(
                R.string.session_question_duration_format,
                dateFormat.format(date),
                timeFormat.format(date).capitalize(Locale.getDefault())
            )
        }
    }
}
