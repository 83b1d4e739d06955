/*
 * Write side of the date selection: one setter per held value.
 */
package com.syrefen.ui.schedule.endless.sessions

import java.util.Date

interface DateSelectionWriter {
    fun setCurrentDate(date: Date?)

    fun setSelectedDate(date: Date)

    fun setSelectedDates(dates: Set<Date>)
}
