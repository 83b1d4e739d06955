/*
 * Picks one of four formats by counting whole calendar days from the date's day to today's, then
 * formats the date with it.
 */
package com.syrefen.text

import java.text.Format
import java.util.Calendar
import java.util.Date

/**
 * Formats a date by how far back its day lies: today, yesterday, within the last week, or earlier.
 */
class DateFormatter(
    private val today: Format,
    private val yesterday: Format,
    private val thisWeek: Format,
    private val older: Format
) {

    fun format(date: Date): String {
        // Dates later than now give 0 and use the today format.
        val days = daysBetween(date, Date())
        val format = when {
            days <= 0 -> today
            days == 1 -> yesterday
            // With a date two to six days back, thisWeek is chosen; seven or more use older.
            days < 7 -> thisWeek
            else -> older
        }
        return format.format(date)
    }

    /** Calendar days from the day of start to the day of end, in the default time zone. */
    private fun daysBetween(start: Date, end: Date): Int {
        // Both ends are moved to midnight so only the day counts: 23:00 yesterday against 01:00
        // today gives 1.
        val from = Calendar.getInstance().apply { time = start }.startOfDay()
        val to = Calendar.getInstance().apply { time = end }.startOfDay()
        var days = 0
        // Steps one day at a time. Calendar handles month and year ends; time of day stays at
        // midnight, so daylight-saving changes do not shift the count.
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_YEAR, 1)
            days++
        }
        return days
    }

    private fun Calendar.startOfDay() = apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
