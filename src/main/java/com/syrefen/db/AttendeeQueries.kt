package com.syrefen.db

import com.squareup.sqldelight.Transacter

/**
 * Rows are inserted one at a time and cleared per event.
 */
public interface AttendeeQueries : Transacter {
  public fun insert(link: AdvertisementLink)

  public fun deleteByEventId(eventId: Long)
}
