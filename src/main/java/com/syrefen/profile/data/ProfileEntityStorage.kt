package com.syrefen.profile.data

import kotlinx.coroutines.flow.Flow

/**
 * Persistence for Profile2 rows, looked up either by local id or by external id.
 */
interface ProfileEntityStorage {

    suspend fun deleteProfile(profileId: Long)

    fun observeProfiles(): Flow<List<Profile2>>

    /**
     * Null when no stored profile has this external id.
     */
    suspend fun getProfileId(externalId: Long): Long?

    suspend fun getProfile(profileId: Long): Profile2?

    suspend fun getAllProfiles(): List<Profile2>

    suspend fun findProfile(externalId: Long): Profile2?

    fun observeProfileIds(profileId: Long): Flow<Long?>

    fun observeProfile(profileId: Long): Flow<Profile2?>

    suspend fun saveProfile(profile: Profile2)
}
