package com.syrefen.meetings.ui.details

import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each location update into a Loading state flagged by whether a real location is set.
 */
class InviteButtonsMappingFlow(
    private val upstream: Flow<MeetingDetailsScopeModel.Location2>
) : Flow<ActionState.Loading> {

    override suspend fun collect(collector: FlowCollector<ActionState.Loading>) {
        upstream.collect {
            // The flag is false only when the location equals EmptyLocation.
            collector.emit(ActionState.Loading(it != MeetingDetailsScopeModel.EmptyLocation))
        }
    }

}
