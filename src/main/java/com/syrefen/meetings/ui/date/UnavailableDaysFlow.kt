/*
 * Holds candidate days with their slots and, for each unavailable-dates value from upstream, emits
 * them filtered against it via UnavailableDaysFlowCollector.
 */
package com.syrefen.meetings.ui.date

import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnavailableDaysFlow(
    private val upstream: Flow<MeetingDateSelection.UnavailableDates>,
    val days: List<Pair<Date, Sequence<MeetingDateSelectionModel.TimeSlot>>>
) : Flow<List<MeetingDateSelectionModel.Day>> {

    override suspend fun collect(collector: FlowCollector<List<MeetingDateSelectionModel.Day>>) {
        upstream.collect(UnavailableDaysFlowCollector(collector, this))
    }

}
