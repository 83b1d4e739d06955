/*
 * Declares two favorites calls: one sends a FavoritesRequest, and one reads a FavoritesResponse
 * from a since Date.
 */
package com.syrefen.api

import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.api.mobile.entities.operations.FavoritesResponse
import java.util.Date

interface FavoritesApi {

    suspend fun sendFavorites(request: FavoritesRequest): FavoritesResponse

    suspend fun getFavorites(since: Date): FavoritesResponse

}
