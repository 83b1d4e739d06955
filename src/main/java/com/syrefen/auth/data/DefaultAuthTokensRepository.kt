/*
 * Stores per-event attendee and search tokens in EventPreferences and exposes the current attendee
 * credentials as a per-event flow. Reads and writes run on the IO dispatcher; the current profile
 * id sits under one key and its token under a key built from that id. Each event gets one lazily
 * created MutableStateFlow, seeded from storage under a mutex, and setCurrentCredentials and
 * clearCurrentCredentials push values into it after writing storage. Collectors of
 * currentCredentials are switched onto that flow, so they see later updates.
 */
package com.syrefen.auth.data

import android.util.LongSparseArray
import com.syrefen.auth.data.CredentialsDao.Credentials
import com.syrefen.auth.data.CredentialsDao.SearchCredentials
import com.syrefen.events.EventPreferences
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class DefaultAuthTokensRepository(
    private val eventPreferences: EventPreferences
) : CredentialsDao {

    /**
     * Keyed by event id; entries are added once and never removed here.
     */
    private val credentialsChannels = LongSparseArray<MutableStateFlow<Credentials?>>()
    /**
     * Serializes channel creation so two concurrent callers cannot build separate flows for one
     * event.
     */
    private val mutex = Mutex()

    override suspend fun hasCurrentCredentials(eventId: Long): Boolean {
        return getCurrentCredentials(eventId) != null
    }

    override fun currentCredentials(eventId: Long): Flow<Credentials?> {
        // -1 marks "no event": emit empty credentials without touching storage
        return if (eventId == -1L) {
            flowOf(createEmptyCredentials())
        } else {
            flow {
                emit(getCredentialsChannel(eventId))
            }.flatMapLatest {
                it
            }
        }
    }

    override suspend fun getCurrentCredentials(eventId: Long): Credentials? = withContext(Dispatchers.IO) {
        // A stored -1 or a missing key both mean no current profile.
        val profileId = eventPreferences.getLong(eventId, "auth.profile", -1L)
        if (profileId == -1L) {
            null
        } else {
            getCredentials(eventId, profileId)
        }
    }

    override suspend fun getCredentials(eventId: Long, profileId: Long): Credentials? = withContext(Dispatchers.IO) {
        // For profile 42 this yields the key auth.token.attendee-42.
        val tokenKey = String.format(Locale.US, "auth.token.attendee-%s", profileId)
        val token = eventPreferences.getString(eventId, tokenKey)
        if (token.isNullOrEmpty()) {
            null
        } else {
            Credentials(profileId, token)
        }
    }

    override suspend fun setCurrentCredentials(eventId: Long, credentials: Credentials) = withContext(Dispatchers.IO) {
        eventPreferences.putLong(eventId, "auth.profile", credentials.profileId)

        val tokenKey = String.format(Locale.US, "auth.token.attendee-%s", credentials.profileId)
        eventPreferences.putString(eventId, tokenKey, credentials.token)

        // Runs after both storage writes, so collectors are notified only once the new credentials
        // have been stored.
        getCredentialsChannel(eventId).value = credentials
    }

    override suspend fun clearSearchCredentials(eventId: Long) = withContext(Dispatchers.IO) {
        try {
            eventPreferences.remove(eventId, "auth.token.search")
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so coroutine cancellation still propagates; any other
            // failure is swallowed.
            if (throwable is CancellationException) {
                throw throwable
            }
        }
    }

    override suspend fun clearCurrentCredentials(eventId: Long) = withContext(Dispatchers.IO) {
        eventPreferences.remove(eventId, "auth.profile")

        // Only the profile pointer is removed; subscribers receive the sentinel credentials with
        // profile -1 instead of null.
        getCredentialsChannel(eventId).value = createEmptyCredentials()
    }

    override suspend fun getSearchCredentials(eventId: Long): SearchCredentials? = withContext(Dispatchers.IO) {
        val token = eventPreferences.getString(eventId, "auth.token.search")
        if (token.isNullOrEmpty()) {
            null
        } else {
            SearchCredentials(token)
        }
    }

    override suspend fun setSearchCredentials(eventId: Long, credentials: SearchCredentials) = withContext(Dispatchers.IO) {
        eventPreferences.putString(eventId, "auth.token.search", credentials.token)
    }

    // One state flow per event, created lazily from the stored credentials
    internal suspend fun getCredentialsChannel(eventId: Long): MutableStateFlow<Credentials?> {
        mutex.withLock {
            var credentialsChannel = credentialsChannels[eventId]

            if (credentialsChannel == null) {
                // Storage is read while holding the lock, so the seed value and the map insert
                // happen together.
                val currentCredentials = getCurrentCredentials(eventId)

                credentialsChannel = MutableStateFlow(currentCredentials ?: createEmptyCredentials())

                credentialsChannels.put(eventId, credentialsChannel)
            }

            return credentialsChannel
        }
    }

    private fun createEmptyCredentials() = Credentials(-1L, "")

    companion object
}
