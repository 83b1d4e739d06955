/*
 * Abstracts the favorites data: a stream of schedules plus a suspending favorite toggle.
 */
package com.syrefen.ui.schedule.favorites

import kotlinx.coroutines.flow.Flow

internal interface FavoriteScheduleStore {

    fun observeFavorites(): Flow<FavoriteSchedule>
    suspend fun setFavorite(sessionId: Long, favorite: Boolean)
}
