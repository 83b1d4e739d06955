/*
 * Keeps profile group entries, observed as id lists, bulk-inserted and cleared per profile.
 */
package com.syrefen.profile.data

import kotlinx.coroutines.flow.Flow

interface ProfileGroupsStorage {

    fun observeGroupIds(profileId: Long): Flow<List<Long>>

    fun insertGroups(groups: List<ProfileGroupEntry>)

    fun deleteGroups(profileId: Long)
}
