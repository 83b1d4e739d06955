/*
 * Server reply for a deleted favorite, which takes its nullable id from OperationRequestDelete.
 */
package com.syrefen.api.mobile.entities.operations

class FavoriteResponseDelete(
    id: String? = null,
    val entityId: Long? = null,
    val type: FavoriteType? = null
) : OperationRequestDelete(id)
