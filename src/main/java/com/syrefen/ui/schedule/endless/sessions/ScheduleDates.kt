/*
 * Computes the fixed lower bound of the club schedule's date range.
 */
package com.syrefen.ui.schedule.endless.sessions

import com.syrefen.startOfDay
import java.util.Calendar
import java.util.Date

/**
 * Dates the endless schedule starts from.
 */
object ScheduleDates {

    /**
     * Midnight of the first day of the previous month: the oldest sessions a club schedule lists.
     */
    fun startOfPreviousMonth(): Date = Calendar.getInstance().run {
        // Example: from 31 March, add clamps to the last day of February, then day 1 and
        // startOfDay give midnight of 1 February.
        add(Calendar.MONTH, -1)
        set(Calendar.DAY_OF_MONTH, 1)
        time.startOfDay()
    }
}
