/*
 * Maps each attendee from upstream to a list item carrying the joined first and last name;
 * collecting wraps the downstream collector in AttendeeFlowCollector, which calls invoke per
 * value.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.attendees.joinNames
import model.AttendeeEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AttendeeFlow(private val upstream: Flow<AttendeeEntry>) : Flow<AttendeeItem> {

    override suspend fun collect(collector: FlowCollector<AttendeeItem>) {
        upstream.collect(AttendeeFlowCollector(collector, this))
    }

    operator fun invoke(value: AttendeeEntry) = value.resolve()

    private fun AttendeeEntry.resolve() =
        AttendeeItem(name = joinNames(firstName, lastName))

}
