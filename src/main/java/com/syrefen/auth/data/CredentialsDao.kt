/*
 * Per-event storage contract for two kinds of token: the signed-in profile's credentials, which
 * can be read once or followed as a stream, and a separate search token. Credentials can also be
 * looked up for one given profile of the event, and each kind is cleared per event.
 */
package com.syrefen.auth.data

import kotlinx.coroutines.flow.Flow

/**
 * Sign-in tokens per event: the current attendee's credentials and the search token.
 */
interface CredentialsDao {

    suspend fun hasCurrentCredentials(eventId: Long): Boolean

    /**
     * Emits the current credentials of the event and every later change of them.
     */
    fun currentCredentials(eventId: Long): Flow<Credentials?>

    suspend fun getCurrentCredentials(eventId: Long): Credentials?

    suspend fun getCredentials(eventId: Long, profileId: Long): Credentials?

    suspend fun setCurrentCredentials(eventId: Long, credentials: Credentials)

    suspend fun clearSearchCredentials(eventId: Long)

    suspend fun clearCurrentCredentials(eventId: Long)

    suspend fun getSearchCredentials(eventId: Long): SearchCredentials?

    suspend fun setSearchCredentials(eventId: Long, credentials: SearchCredentials)

    data class Credentials(val profileId: Long, val token: String)

    data class SearchCredentials(val token: String)
}
