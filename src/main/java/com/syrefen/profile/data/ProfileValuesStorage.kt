/*
 * Per-profile text values that can be fetched all together, fetched or observed by field id,
 * changed one field at a time, or cleared and bulk-inserted.
 */
package com.syrefen.profile.data

import kotlinx.coroutines.flow.Flow

interface ProfileValuesStorage {

    suspend fun getProfileValues(profileId: Long): List<ProfileTextValue>

    fun observeProfileValues(profileId: Long, fieldIds: Set<String>): Flow<List<ProfileTextValue>>

    suspend fun getProfileValuesByFieldIds(profileId: Long, fieldIds: Set<String>): List<ProfileTextValue>

    suspend fun deleteProfileValue(profileId: Long, fieldId: String)

    suspend fun saveProfileValue(profileId: Long, fieldId: String, value: String)

    /**
     * These two calls block rather than suspend.
     */
    fun clearProfileValues(profileId: Long)

    fun insertProfileValues(values: List<ProfileTextValue>)
}
