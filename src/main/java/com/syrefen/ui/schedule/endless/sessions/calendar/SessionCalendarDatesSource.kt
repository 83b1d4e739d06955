/*
 * Adapts a DateSelectionReader to CalendarDatesSource by passing its selected-dates and
 * selected-date flows through distinctUntilChanged, so consecutive equal values are dropped. Each
 * property read builds a new flow.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import com.syrefen.ui.schedule.endless.sessions.DateSelectionReader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import java.util.Date

class SessionCalendarDatesSource(dates: DateSelectionReader) : CalendarDatesSource {
    private val selection = dates
    override val dates: Flow<Set<Date>> get() = selection.selectedDatesFlow.distinctUntilChanged()
    override val clickedDate: Flow<Date> get() = selection.selectedDateFlow.distinctUntilChanged()
}
