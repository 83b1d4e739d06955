/*
 * Queries that save, search, count, name and delete locations by event and locale, either all of
 * them or all but a given set of ids.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface LocationQueries : Transacter {
  fun save(location: Location2)

  fun search(
    eventId: Long,
    locale: String,
    query: String
  ): Query<Long>

  fun deleteAll(eventId: Long, locale: String)

  fun deleteAllExcept(
    eventId: Long,
    locale: String,
    ids: Collection<Long>
  )

  fun locationsCount(eventId: Long, locale: String): Query<Long>

  fun locationName(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<String>
}
