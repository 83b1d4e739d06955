/*
 * Declares a stream of tag id lists for an event and a locale.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface TagIdsLookup {
    fun tagIds(eventId: Long, locale: String): Flow<List<Long>>
}
