/*
 * Lists the calls a presenter makes on a calendar view: navigation button visibility, scrolling to
 * a month, month-range setup and marking dates.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import java.time.DayOfWeek
import java.time.YearMonth
import java.util.Date

interface CalendarViewContract {
    fun setNavigationVisibility(hidePrevious: Boolean, hideNext: Boolean)
    fun scrollToMonth(yearMonth: YearMonth)
    fun setupCalendar(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek)
    fun setDates(dates: Set<Date>)
}
