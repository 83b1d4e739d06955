/*
 * Emits its fixed day list once per upstream value, ignoring the value itself, through
 * SelectedDaysFlowCollector.
 */
package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedDaysFlow(
    private val upstream: Flow<Day?>,
    val days: List<MeetingDateSelectionModel.Day>
) : Flow<List<MeetingDateSelectionModel.Day>> {

    override suspend fun collect(collector: FlowCollector<List<MeetingDateSelectionModel.Day>>) {
        upstream.collect(SelectedDaysFlowCollector(collector, this))
    }

}
