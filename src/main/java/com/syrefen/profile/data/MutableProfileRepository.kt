/*
 * Adds suspend photo removal and replacement to the profile repository.
 */
package com.syrefen.profile.data

interface MutableProfileRepository : ProfileRepository {
    
    suspend fun deletePhoto(profileId: Long)
    
    suspend fun updatePhoto(profileId: Long, imageUrl: String)
}
