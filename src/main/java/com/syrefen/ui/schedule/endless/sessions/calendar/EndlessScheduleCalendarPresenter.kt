/*
 * Drives the calendar view. attach reads the first date set and the clicked day once, sets the
 * month range and opening month, then keeps pushing date updates to the view until detach.
 * startMonth and endMonth are shared with onMonthChanged, which hides the arrows at either end of
 * that range.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import com.syrefen.CoroutineScopes
import com.syrefen.ui.schedule.endless.sessions.ScheduleDates
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.ZoneOffset
import java.util.Date
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Shows the months from the start of the club schedule to its last day with sessions, opens on
 * the month of the day shown in the list and marks the days that have sessions.
 */
internal class EndlessScheduleCalendarPresenter(
    private val datesSource: CalendarDatesSource
) : EndlessScheduleCalendarPresenter2 {

    private val scope = CoroutineScopes.createMainScope()
    private var view: CalendarViewContract? = null
    private var startMonth = YearMonth.now()
    private var endMonth = YearMonth.now()

    override fun attach(view: CalendarViewContract) {
        this.view = view
        scope.launch {
            val dates = datesSource.dates.first()
            // The range never starts later than the previous month. Example: sessions on 10 Aug
            // and 3 Sep with today 15 July give 1 June as the minimum, so startMonth is June and
            // endMonth September.
            startMonth = (dates + ScheduleDates.startOfPreviousMonth()).minOf { it }.toYearMonth()
            // With no dates the range is the single start month; maxOf keeps endMonth from falling
            // before startMonth.
            endMonth = maxOf(dates.maxOfOrNull { it }?.toYearMonth() ?: startMonth, startMonth)
            view.setupCalendar(startMonth, endMonth, DayOfWeek.MONDAY)
            val current = datesSource.clickedDate.first().toYearMonth()
            // A clicked day outside the range opens on its nearest end, and the arrows are set for
            // that same clamped month.
            view.scrollToMonth(current.coerceIn(startMonth, endMonth))
            onMonthChanged(current.coerceIn(startMonth, endMonth))
            // Launched in this scope, so detach cancels it. Its first emission repaints the dates
            // already read above.
            datesSource.dates.onEach { view.setDates(it) }.launchIn(this)
        }
    }

    override fun detach() {
        view = null
        // cancelChildren leaves the scope usable for a later attach, which cancel would not.
        scope.coroutineContext.cancelChildren()
    }

    override fun onMonthChanged(month: YearMonth) {
        view?.setNavigationVisibility(hidePrevious = month <= startMonth, hideNext = month >= endMonth)
    }

    private fun Date.toYearMonth(): YearMonth = YearMonth.from(toInstant().atZone(ZoneOffset.UTC))
}
