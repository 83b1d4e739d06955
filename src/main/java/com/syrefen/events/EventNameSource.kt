package com.syrefen.events

interface EventNameSource {

    /**
     * Null when the token is not available.
     */
    suspend fun loadToken(eventId: EventId): String?
}
