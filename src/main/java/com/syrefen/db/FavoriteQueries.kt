package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FavoriteQueries : Transacter {
    /**
     * Returns one key per matching favorite; entityIds restricts the lookup to those entities of
     * the given type.
     */
    fun findFavoriteKeys(eventId: Long, locale: String, entityIds: Collection<Long>, type: Long): Query<String>

    fun insertFavorite(favorite: SessionLocation)

    fun deleteFavorite(id: Long)
}
