/*
 * Searches sessions as a flow of results per query and updates session bookmarks.
 */
package com.syrefen.ui.schedule.search

import kotlinx.coroutines.flow.Flow

interface ScheduleSearchRepository {
    fun search(query: String): Flow<SearchResult>
    suspend fun updateBookmark(toSessionId: Long, isFavorite: Boolean)
}
