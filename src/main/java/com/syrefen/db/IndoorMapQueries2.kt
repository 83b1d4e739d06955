/*
 * Reads an event's indoor maps in one locale, either through a mapper or as IndoorMap3 rows; it
 * also deletes them per event and locale and saves IndoorMap2 rows.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface IndoorMapQueries2 : Transacter {
  fun <T : Any> indoorMaps(
    eventId: Long,
    locale: String,
    mapper: (
      mapId: Long,
      serverId: Long,
      name: String?
    ) -> T
  ): Query<T>

  fun indoorMaps(eventId: Long, locale: String): Query<IndoorMap3>

  fun deleteAll(eventId: Long, locale: String)

  fun save(indoorMap: IndoorMap2)
}
