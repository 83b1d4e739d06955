package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.FlowCollector

internal class SelectedDaysFlowCollector(
    private val collector: FlowCollector<List<MeetingDateSelectionModel.Day>>,
    private val flow: SelectedDaysFlow
) : FlowCollector<Day?> {

    // Every upstream value re-emits the same day list
    override suspend fun emit(value: Day?) {
        // The value is ignored, so a null selection still emits the days.
        collector.emit(flow.days)
    }

}
