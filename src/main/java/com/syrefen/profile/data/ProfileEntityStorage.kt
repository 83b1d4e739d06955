package com.syrefen.profile.data

import kotlinx.coroutines.flow.Flow

/**
 * Persistence for Profile2 rows, looked up either by local id or by event.
 */
interface ProfileEntityStorage {

    suspend fun deleteProfile(eventId: Long)

    fun observeProfiles(): Flow<List<Profile2>>

    /**
     * Null when no profile is stored for this event.
     */
    suspend fun getProfileId(eventId: Long): Long?

    suspend fun getProfile(eventId: Long): Profile2?

    suspend fun getAllProfiles(): List<Profile2>

    suspend fun findProfile(id: Long): Profile2?

    fun observeProfileIds(eventId: Long): Flow<Long?>

    fun observeProfile(eventId: Long): Flow<Profile2?>

    suspend fun saveProfile(profile: Profile2)
}
