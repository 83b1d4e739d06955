/*
 * Saves, clears and reads indoor map pins; each read filters by map, event and locale and shapes
 * rows through a caller-supplied mapper.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Pins are deleted per event and content locale, matching IndoorMapQueries.deleteAll.
 */
interface IndoorMapPinQueries : Transacter {
  fun save(indoorMapPin: IndoorMapPin2): Unit

  fun deleteAll(eventId: Long, locale: String): Unit

  /**
   * Here the mapper's locationId may be null, and no pin ID narrows the rows.
   */
  fun <T : Any> indoorPins(
    mapId: Long,
    eventId: Long,
    locale: String,
    mapper: (serverId: Long, mapId: Long, x: Int, y: Int, title: String?, text: String?, icon: String?, color: Int, locationId: Long?) -> T
  ): Query<T>

  /**
   * pinId is nullable, while the mapper receives locationId as a non-null Long.
   */
  fun <T : Any> indoorPin(
    pinId: Long?,
    mapId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      mapId: Long,
      x: Int,
      y: Int,
      title: String?,
      text: String?,
      icon: String?,
      color: Int,
      locationId: Long
    ) -> T
  ): Query<T>
}
