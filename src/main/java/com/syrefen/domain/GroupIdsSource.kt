/*
 * Declares a stream of group id lists for a given event.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface GroupIdsSource {
    fun observeGroupIds(eventId: Long): Flow<List<Long>>
}
