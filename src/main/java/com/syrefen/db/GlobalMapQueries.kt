/*
 * Reads, saves and clears the map record of an event, keyed by event id alone with no locale.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface GlobalMapQueries : Transacter {
  fun <T : Any> globalMap(eventId: Long, mapper: (
    eventId: Long,
    type: String?
  ) -> T): Query<T>

  fun save(globalMap: GlobalMap2)

  fun deleteAll(eventId: Long)

  fun globalMap(eventId: Long): Query<GlobalMap2>
}
