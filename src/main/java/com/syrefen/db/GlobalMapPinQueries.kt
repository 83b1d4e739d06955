/*
 * Declares reads of an event's global map pins in one locale, a delete of all pins for that event
 * and locale, and a save of one GlobalMapPin2; deleteAll and the saves after it can share one
 * transaction.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface GlobalMapPinQueries : Transacter {
  /**
   * One pin by serverId; this mapper gets locationId as non-null, while the globalPins mapper gets
   * it as nullable.
   */
  fun <T : Any> globalPin(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      eventId: Long,
      contentLocale: String,
      latitude: Double,
      longitude: Double,
      title: String?,
      text: String?,
      icon: String?,
      color: Int,
      locationId: Long
    ) -> T
  ): Query<T>

  fun <T : Any> globalPins(
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      eventId: Long,
      contentLocale: String,
      latitude: Double,
      longitude: Double,
      title: String?,
      text: String?,
      icon: String?,
      color: Int,
      locationId: Long?
    ) -> T
  ): Query<T>

  fun deleteAll(eventId: Long, locale: String)

  fun save(globalMapPin: GlobalMapPin2)
}
