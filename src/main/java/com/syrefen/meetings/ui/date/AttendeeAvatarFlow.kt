/*
 * Maps each possibly null attendee from upstream to a visible avatar state, through
 * AttendeeAvatarFlowCollector calling back into invoke.
 */
package com.syrefen.meetings.ui.date

import model.AttendeeEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AttendeeAvatarFlow(private val upstream: Flow<AttendeeEntry?>) :
    Flow<AvatarState.Visible> {

    override suspend fun collect(collector: FlowCollector<AvatarState.Visible>) {
        upstream.collect(AttendeeAvatarFlowCollector(collector, this))
    }

    operator fun invoke(value: AttendeeEntry?) = value.resolve()

    /**
     * A null entry still gives Visible, with a null URL.
     */
    private fun AttendeeEntry?.resolve() = AvatarState.Visible(this?.avatarUrl)

}
