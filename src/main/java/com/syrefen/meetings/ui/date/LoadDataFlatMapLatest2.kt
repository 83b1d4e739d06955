/*
 * Builds the inner flow chosen for each new list of days: one wraps unavailable dates with day
 * slots, the other wraps the selected-day flow with the model's days.
 */
package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import java.util.Date

/**
 * Suspends only to emit EMPTY; a non-empty list returns the wrapped flow without emitting any
 * state.
 */
internal suspend fun loadDataFlatMapLatest1(
    days: List<Pair<Date, Sequence<MeetingDateSelectionModel.TimeSlot>>>,
    unavailableDates: Flow<MeetingDateSelection.UnavailableDates>,
    state: FlowCollector<MeetingDateSelection.State>
) = when {
    days.isNotEmpty() -> UnavailableDaysFlow(
        unavailableDates,
        days
    )
    else -> {
        // Nothing to choose from: report the empty state and show no slots.
        state.emit(MeetingDateSelection.State.EMPTY)
        emptyFlow()
    }
}

internal fun loadDataFlatMapLatest2(
    days: List<MeetingDateSelectionModel.Day>,
    selectedDay: Flow<Day?>
) = SelectedDaysFlow(
    selectedDay,
    days
)
