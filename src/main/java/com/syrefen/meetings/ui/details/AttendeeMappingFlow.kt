package com.syrefen.meetings.ui.details

import com.syrefen.attendees.NameJoiner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.AttendeeEntry

/**
 * Adapts each upstream attendee entry into an Attendee2 for display; nothing is filtered, so
 * exactly one item is emitted per upstream item.
 */
class AttendeeMappingFlow(
    private val upstream: Flow<AttendeeEntry>
) : Flow<Attendee2> {

    override suspend fun collect(collector: FlowCollector<Attendee2>) {
        // Emission runs in the collector's coroutine, so upstream is not consumed ahead of
        // downstream.
        upstream.collect {
            collector.emit(
                Attendee2(
                    name = NameJoiner.joinNames(it.firstName(), it.lastName()),
                    company = it.company()
                )
            )
        }
    }

}
