package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface IndoorMapQueries2 : Transacter {
  fun selectIndoorMaps(eventId: Long, locale: String): Query<IndoorMap3>

  /**
   * Removes every map for that event and locale at once, so a refresh can replace the whole set.
   */
  fun deleteIndoorMaps(eventId: Long, locale: String)

  fun insertIndoorMap(indoorMap: IndoorMap2)
}
