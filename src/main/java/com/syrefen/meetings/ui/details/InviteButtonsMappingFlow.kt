package com.syrefen.meetings.ui.details

import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each location update into an Invite state flagged by whether a real location is set.
 */
internal class InviteButtonsMappingFlow(
    private val upstream: Flow<MeetingDetailsScopeModel.Location>
) : Flow<ActionState.Invite> {

    override suspend fun collect(collector: FlowCollector<ActionState.Invite>) {
        upstream.collect {
            // The flag is false only when the location equals emptyLocation.
            collector.emit(ActionState.Invite(it != MeetingDetailsScopeModel.emptyLocation))
        }
    }

}
