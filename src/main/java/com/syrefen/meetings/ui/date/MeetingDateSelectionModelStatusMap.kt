package com.syrefen.meetings.ui.date

import com.syrefen.meetings.ui.date.MeetingDateSelection.Status
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the model's source flow to status values via StatusMapCollector.
internal class MeetingDateSelectionModelStatusMap(
    private val source: Flow<Any>
): Flow<Status> {

    /**
     * Collection is cold: each collect starts a fresh collection of the source through a new
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<Status>): Unit =
        source.collect(StatusMapCollector(collector, this))
}
