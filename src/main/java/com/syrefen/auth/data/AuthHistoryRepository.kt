/*
 * Suspending storage contract: saveHistory records a sign-in of a profile to an event, and
 * deleteHistory removes that event's records.
 */
package com.syrefen.auth.data

/**
 * Which profile signed in to which event, most recent last.
 */
interface AuthHistoryRepository {

    suspend fun saveHistory(eventId: Long, profileId: Long)

    suspend fun deleteHistory(eventId: Long)

    /**
     * The profile of the latest sign-in, or -1 when there is none.
     */
    suspend fun getMostRecentProfileId(): Long
}
