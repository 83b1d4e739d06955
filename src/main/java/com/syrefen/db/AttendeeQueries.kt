package com.syrefen.db

import com.squareup.sqldelight.Transacter

/**
 * advertisementGroup rows are inserted one at a time and cleared per event.
 */
interface AttendeeQueries : Transacter {
  fun insert(advertisementGroup: AdvertisementLink)

  fun deleteAll(eventId: Long)
}
