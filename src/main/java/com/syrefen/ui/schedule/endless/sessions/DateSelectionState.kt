/*
 * Holds the date selection: setSelectedDate and setSelectedDates write straight into flows that
 * readers collect, while setCurrentDate only stores a field.
 */
package com.syrefen.ui.schedule.endless.sessions

import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class DateSelectionState : DateSelectionWriter,
    DateSelectionReader {
    /**
     * Replay of one with DROP_OLDEST keeps just the latest set, so tryEmit never suspends or fails
     * and new collectors receive that set at once.
     */
    private val _selectedDatesFlow = MutableSharedFlow<Set<Date>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val selectedDatesFlow: MutableSharedFlow<Set<Date>>
        get() = _selectedDatesFlow

    private val _selectedDateFlow = MutableStateFlow(Date())

    override val selectedDateFlow: MutableStateFlow<Date>
        get() = _selectedDateFlow

    private var currentDate: Date? = null

    override fun setCurrentDate(date: Date?) {
        currentDate = date
    }

    override fun setSelectedDate(date: Date) {
        _selectedDateFlow.value = date
    }

    override fun setSelectedDates(dates: Set<Date>) {
        _selectedDatesFlow.tryEmit(dates)
    }
}
