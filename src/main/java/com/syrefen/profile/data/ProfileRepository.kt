/*
 * Read and write access to profiles, their text values and group ids, as one-shot suspend calls
 * and observable flows; saving takes a profile together with its values and groups.
 */
package com.syrefen.profile.data

import kotlinx.coroutines.flow.Flow

interface ProfileRepository {

    suspend fun deleteProfile(eventId: Long)

    fun observeProfiles(): Flow<List<Profile2>>

    /**
     * The return type here is non-null Long, while ProfileEntityStorage.getProfileId returns
     * Long?.
     */
    suspend fun getProfileId(eventId: Long): Long

    suspend fun getProfile(eventId: Long): Profile2?

    suspend fun getAllProfiles(): List<Profile2>

    suspend fun findProfile(profileId: Long): Profile2?

    suspend fun getProfileValues(profileId: Long): List<ProfileTextValue>

    fun observeProfileIds(eventId: Long): Flow<Long>

    fun observeProfileValues(profileId: Long, fieldIds: Set<String>): Flow<List<ProfileTextValue>>

    suspend fun getProfileValuesByFieldIds(profileId: Long, fieldIds: Set<String>): List<ProfileTextValue>

    /**
     * Although this is a suspend function, it returns a Flow, so the ids arrive only when the flow
     * is collected.
     */
    suspend fun getGroupIds(profileId: Long): Flow<List<Long>>

    fun observeProfile(eventId: Long): Flow<Profile2>

    suspend fun saveProfile(
        profile: Profile2,
        values: List<ProfileTextValue>,
        groups: List<ProfileGroupEntry>
    )
}
