package com.syrefen.events

interface EventNameSource {

    /**
     * Null when the name is not available.
     */
    suspend fun loadName(eventId: EventId): String?
}
