package com.syrefen.domain

import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * [GroupIdsSource]: the profile's group ids, replaced by `-1` when the profile has no groups,
 * always with the public group `0` that the content links ungrouped sessions and ads to.
 */
public class DefaultGetProfileGroupsUseCase(
    private val profiles: ProfileRepository,
) : GroupIdsSource {

    /**
     * The empty check runs before 0 is added. So [] becomes [-1, 0], [5] becomes [5, 0], and [0]
     * stays [0].
     */
    override fun observeGroupIds(eventId: Long): Flow<List<Long>> =
        profiles.observeProfile(eventId = eventId)
            .map { it.groups }
            .map { groups -> (groups.ifEmpty { listOf(-1L) } - 0L) + 0L }
            .distinctUntilChanged()
}
