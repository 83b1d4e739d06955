package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * The scheduleAdvertisementLocation mapper receives the raw columns in this order: serverId,
 * name, position, advertisementId.
 */
interface TagQueries : Transacter {
  fun <T : Any> scheduleAdvertisementLocation(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      name: String,
      position: Long,
      advertisementId: Long
    ) -> T
  ): Query<T>

  fun insert(advertisementLocation: AdvertisementImage): Unit

  fun deleteAll(eventId: Long): Unit
}
