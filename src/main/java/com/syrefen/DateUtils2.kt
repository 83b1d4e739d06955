/*
 * Rounds times to whole GMT days by plain arithmetic on epoch milliseconds, and reads the month
 * through a GMT calendar.
 */
package com.syrefen

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Day arithmetic in GMT, the zone in which the schedule and meetings show their times.
 */
object DateUtils2 {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * floorDiv rounds down for times before the epoch as well: -1 ms gives -86,400,000, the start
     * of the previous day.
     */
    fun startOfDay(date: Date): Date = Date(Math.floorDiv(date.time, DAY_MILLIS) * DAY_MILLIS)

    /** The last millisecond of the date's day. */
    fun endOfDay(date: Date): Date = Date(startOfDay(date).time + DAY_MILLIS - 1)

    fun day(date: Date): Date = startOfDay(date)

    /** The month of the date (Calendar.JANUARY..DECEMBER). */
    fun getMonth(date: Date): Int =
        Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { time = date }.get(Calendar.MONTH)
}

fun Date.startOfDay(): Date = DateUtils2.startOfDay(this)
