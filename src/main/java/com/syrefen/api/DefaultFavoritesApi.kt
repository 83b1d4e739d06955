/*
 * Implements FavoritesApi by forwarding each call to MobileApi inside runApi; sendFavorites goes
 * to addFavorite, and getFavorites first turns its Date into text.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.common.entities.formatDate
import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.api.mobile.entities.operations.FavoritesResponse
import java.util.Date

internal class DefaultFavoritesApi(private val mobileApi: MobileApi) : FavoritesApi {

    override suspend fun sendFavorites(request: FavoritesRequest) = runApi { mobileApi.addFavorite(request) }

    /**
     * The since date reaches the server only as the string formatDate(true, false) returns.
     */
    override suspend fun getFavorites(since: Date) =
        runApi { mobileApi.getFavorites(since.formatDate(true, false)) }
}
