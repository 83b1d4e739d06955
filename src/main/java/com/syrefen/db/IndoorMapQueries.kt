/*
 * Saves, clears and reads indoor map image info for an event and locale, either for all maps or
 * for one map found by map ID or by pin ID.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface IndoorMapQueries : Transacter {
  fun deleteAll(eventId: Long, locale: String)

  fun save(indoorMapInfo: IndoorMapInfo2)

  fun <T : Any> mapInfoByPin(
    pinId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      imagePath: String?,
      width: Int,
      height: Int
    ) -> T
  ): Query<T>

  /**
   * This overload yields IndoorMapInfo3 rows, while the overload below passes id, imagePath, width
   * and height through a caller function.
   */
  fun indoorMapsInfos(eventId: Long, locale: String): Query<IndoorMapInfo3>

  fun <T : Any> mapInfoByMapId(
    mapId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      imagePath: String?,
      width: Int,
      height: Int
    ) -> T
  ): Query<T>

  fun <T : Any> indoorMapsInfos(
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      imagePath: String?,
      width: Int,
      height: Int
    ) -> T
  ): Query<T>
}
