/*
 * Forwards each upstream attendee to the downstream collector, converted by the owning flow's
 * invoke, in the same order and coroutine.
 */
package com.syrefen.meetings.ui.date

import model.AttendeeEntry
import kotlinx.coroutines.flow.FlowCollector

class AttendeeAvatarFlowCollector(
    private val collector: FlowCollector<AvatarState.Visible>,
    private val flow: AttendeeAvatarFlow
) : FlowCollector<AttendeeEntry?> {

    override suspend fun emit(value: AttendeeEntry?) = collector.emit(flow.invoke(value))

}
