/*
 * Receives a calendar view on attach, releases it on detach, and hears month scrolls.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import java.time.YearMonth

interface EndlessScheduleCalendarPresenter2 {

    fun attach(view: CalendarViewContract)
    fun detach()

    fun onMonthChanged(month: YearMonth)
}
