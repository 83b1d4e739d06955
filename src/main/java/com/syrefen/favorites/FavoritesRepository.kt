/*
 * Sets a favorite flag for one entity of an event, and observes that flag as a Flow.
 */
package com.syrefen.favorites

import com.syrefen.db.FavoriteType
import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {
    suspend fun setFavorite(eventId: Long, type: FavoriteType, entityId: Long, favorite: Boolean)
    fun observeFavorite(eventId: Long, type: FavoriteType, entityId: Long): Flow<Boolean>
}
