/*
 * Contract for reading, setting or clearing the current event id, and for observing it.
 */
package com.allenex.syrefen.services.app

import kotlinx.coroutines.flow.Flow

interface CurrentEventStore {
    fun getCurrentEventId(): Long

    fun setCurrentEventId(eventId: Long?)

    fun currentEventIdFlow(): Flow<Long>
}
