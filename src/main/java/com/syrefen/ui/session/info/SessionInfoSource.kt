package com.syrefen.ui.session.info

import kotlinx.coroutines.flow.Flow

/**
 * Supplies session details for one session within an event.
 */
interface SessionInfoSource {

    /**
     * Finds session with the provided ID.
     */
    fun loadSessionInfo(id: Long, eventId: Long): Flow<SessionInfoData>
}
