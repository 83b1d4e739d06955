/*
 * Binds the generic OperationsResponse to favorite create and delete result types.
 */
package com.syrefen.api.mobile.entities.operations

class FavoritesResponse : OperationsResponse<FavoriteResponseCreate, FavoriteResponseDelete>()
