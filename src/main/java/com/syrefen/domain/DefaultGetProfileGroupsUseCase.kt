package com.syrefen.domain

import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * [GroupIdsSource]: the profile's group ids, replaced by `-1` when the profile has no groups,
 * with any `0` dropped.
 */
public class DefaultGetProfileGroupsUseCase(
    private val profiles: ProfileRepository,
) : GroupIdsSource {

    /**
     * The empty check runs before 0 is removed. So [] becomes [-1], [0, 5] becomes [5], and [0]
     * becomes an empty list.
     */
    override fun profileGroups(profileId: Long): Flow<List<Long>> =
        profiles.observeProfile(profileId = profileId)
            .map { it.groups }
            .map { groups -> groups.ifEmpty { listOf(-1L) } - 0L }
            .distinctUntilChanged()
}
