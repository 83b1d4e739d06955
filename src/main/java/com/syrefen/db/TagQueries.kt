package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * The selectByIds mapper receives the raw columns in this order: id, title, size, visibility.
 */
public interface TagQueries : Transacter {
  public fun insert(advertisement: AdvertisementImage)

  public fun deleteByEventId(eventId: Long)

  /**
   * The ids collection is bound as separate arguments and counts toward the statement's argument
   * limit.
   */
  public fun <T : Any> selectByIds(
    ids: Collection<Long>,
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      title: String,
      size: Long,
      visibility: Long
    ) -> T
  ): Query<T>
}
