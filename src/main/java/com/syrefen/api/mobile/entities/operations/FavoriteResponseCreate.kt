/*
 * Server reply for a created favorite, in which every field is nullable and defaults to null.
 */
package com.syrefen.api.mobile.entities.operations

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

/**
 * The id is not declared here but passed up to OperationResponseCreate.
 */
class FavoriteResponseCreate(
    id: String? = null,
    @JsonAdapter(DateAdapter::class) val updatedAt: Date? = null,
    val entityId: Long? = null,
    val type: FavoriteType? = null
) : OperationResponseCreate(id)
