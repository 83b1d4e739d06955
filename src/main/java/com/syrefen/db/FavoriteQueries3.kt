/*
 * Declares attendee reads scoped to an event and locale: batch lookups by ID, a paged favourites
 * list per device and FavoriteType, one attendee's name pair, plus inserts of AttendeeItem rows.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * attendeeItem reads are scoped to one language; the lists are also scoped to one event.
 */
interface FavoriteQueries3 : Transacter {
  fun <T : Any> items(
    eventId: Long,
    locale: String,
    attendeeIds: Collection<Long>,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      isAuthorized: Boolean
    ) -> T
  ): Query<T>

  /**
   * limit and offset page the rows; the mapper gets a favorite flag on top of the nine columns
   * that items passes.
   */
  fun <T : Any> selectFavorites(
    eventId: Long,
    locale: String,
    deviceId: String,
    type: FavoriteType,
    limit: Long,
    offset: Long,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      isAuthorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T>

  fun <T : Any> selectNames(
    attendeeId: Long,
    locale: String,
    mapper: (firstName: String?, lastName: String?) -> T
  ): Query<T>

  /**
   * Unlike items, this returns AttendeeItem rows directly instead of taking a caller-supplied
   * mapper.
   */
  fun selectByIds(
    eventId: Long,
    locale: String,
    attendeeIds: Collection<Long>
  ): Query<AttendeeItem>

  fun insert(attendeeItem: AttendeeItem)
}
