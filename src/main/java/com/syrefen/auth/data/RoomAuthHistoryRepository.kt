/*
 * Implements AuthHistoryRepository over AuthHistoryDao and moves every call onto Dispatchers.IO.
 */
package com.syrefen.auth.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomAuthHistoryRepository(private val dao: AuthHistoryDao) : AuthHistoryRepository {

    override suspend fun saveHistory(eventId: Long, profileId: Long) = withContext(Dispatchers.IO) {
        // The timestamp is taken at save time, in milliseconds.
        dao.insert(AuthHistory(eventId, profileId, System.currentTimeMillis()))
    }

    override suspend fun deleteHistory(eventId: Long) = withContext(Dispatchers.IO) {
        dao.delete(eventId)
    }

    override suspend fun getMostRecentProfileId(): Long = withContext(Dispatchers.IO) {
        // A null from the DAO becomes the -1 sentinel.
        dao.getMostRecentProfileId() ?: -1L
    }
}
