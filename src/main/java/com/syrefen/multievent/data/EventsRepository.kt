package com.syrefen.multievent.data

interface EventsRepository {
    suspend fun getEvent(id: Long): Event?
    suspend fun getAllEvents(): List<Event>
    /**
     * Events whose uuid has no stored match are left out of the result rather than causing an
     * error.
     */
    suspend fun getEventsByUuids(uuids: Collection<String>): List<Event>
    suspend fun searchEvents(query: String): List<Event>
    /**
     * Stored identifiers are carried over to incoming events that arrive without an event ID.
     */
    suspend fun saveEvents(events: List<Event>)

    /**
     * Returns `eventPublicId` for specified event.
     * @param id Event ID.
     */
    suspend fun getPublicId(id: Long): String

    /**
     * Merges events saved in local database with newly loaded data.
     * @param events Newly loaded events.
     * @return Actual events list on the moment of saving.
     */
    suspend fun mergeEvents(events: List<Event>): List<Event>
}
