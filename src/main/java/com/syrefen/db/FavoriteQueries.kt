/*
 * Queries that delete, insert and look up favorite keys, filtered by event, locale, groups and
 * session.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FavoriteQueries : Transacter {
  fun deleteFavorite(eventId: Long)

  fun insertFavorite(sessionLocation: SessionLocation)

  fun findFavoriteKeys(
    eventId: Long,
    locale: String,
    groups: Collection<Long>,
    sessionId: Long
  ): Query<String>
}
