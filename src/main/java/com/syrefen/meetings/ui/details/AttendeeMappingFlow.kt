package com.syrefen.meetings.ui.details

import com.syrefen.attendees.joinNames
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.AttendeeEntry

/**
 * Adapts each upstream attendee entry into an Attendee for display; nothing is filtered, so
 * exactly one item is emitted per upstream item.
 */
class AttendeeMappingFlow(
    private val upstream: Flow<AttendeeEntry>
) : Flow<Attendee> {

    override suspend fun collect(collector: FlowCollector<Attendee>) {
        // Emission runs in the collector's coroutine, so upstream is not consumed ahead of
        // downstream.
        upstream.collect {
            collector.emit(
                Attendee(
                    name = joinNames(it.firstName, it.lastName),
                    image = it.avatarUrl
                )
            )
        }
    }

}
