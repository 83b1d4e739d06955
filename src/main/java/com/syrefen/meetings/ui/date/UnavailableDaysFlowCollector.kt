/*
 * Builds one day list per unavailable-dates value by filtering each stored day's slots with
 * UnavailableDatesFilter.
 */
package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.FlowCollector

internal class UnavailableDaysFlowCollector(
    private val collector: FlowCollector<List<MeetingDateSelectionModel.Day>>,
    private val flow: UnavailableDaysFlow
) : FlowCollector<MeetingDateSelection.UnavailableDates> {

    // Days left with no slots after filtering are dropped
    override suspend fun emit(value: MeetingDateSelection.UnavailableDates) {
        // Order is kept: days A, B, C with B emptied give [A, C]; if all are emptied, an empty
        // list is still emitted.
        collector.emit(flow.days.mapNotNull { (date, slots) ->
            slots.filter(UnavailableDatesFilter(value))
                .toList()
                .takeIf(List<MeetingDateSelectionModel.TimeSlot>::isNotEmpty)
                ?.let { MeetingDateSelectionModel.Day(date, it) }
        })
    }

}
