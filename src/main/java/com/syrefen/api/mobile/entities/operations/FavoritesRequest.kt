/*
 * Passes the favorite create and delete lists to the generic OperationsRequest base.
 */
package com.syrefen.api.mobile.entities.operations

class FavoritesRequest(
    creates: List<FavoriteRequestCreate>,
    deletes: List<OperationRequestDelete>
) : OperationsRequest<FavoriteRequestCreate, OperationRequestDelete>(creates, deletes)
