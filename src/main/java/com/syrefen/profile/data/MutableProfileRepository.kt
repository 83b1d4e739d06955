package com.syrefen.profile.data

/**
 * Adds destructive operations on values for callers allowed to edit a profile.
 */
interface MutableProfileRepository : ProfileRepository {
    
    suspend fun clearProfileValues(profileId: Long)
    
    suspend fun deleteProfileValue(profileId: Long, fieldId: String)
}
