package com.syrefen.api

import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.api.mobile.entities.operations.FavoritesResponse
import java.util.Date

/**
 * Favorites are written through a request object and read back for a given Date.
 */
interface FavoritesApi {

    suspend fun updateFavorites(favoritesRequest: FavoritesRequest): FavoritesResponse

    suspend fun getFavorites(date: Date): FavoritesResponse

}
