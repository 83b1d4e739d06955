/*
 * Converts every upstream attendee through the owning AttendeeFlow's invoke and emits the result
 * downstream, one for one.
 */
package com.syrefen.meetings.ui.date

import model.AttendeeEntry
import kotlinx.coroutines.flow.FlowCollector

class AttendeeFlowCollector(
    private val collector: FlowCollector<AttendeeItem>,
    private val flow: AttendeeFlow
) : FlowCollector<AttendeeEntry> {

    override suspend fun emit(value: AttendeeEntry) = collector.emit(flow.invoke(value))

}
