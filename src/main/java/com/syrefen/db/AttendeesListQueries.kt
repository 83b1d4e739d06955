/*
 * Declares paged reads, inserts and a clear of AttendeesListItem rows; as a Transacter, a clear
 * and the inserts after it can share one transaction.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AttendeesListQueries : Transacter {
  /**
   * limit and offset choose one page of rows, and mapper builds a T from each row.
   */
  fun <T : Any> attendees(
    eventId: Long,
    deviceId: String,
    type: FavoriteType,
    locale: String,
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

  fun delete()

  fun insert(attendeesListItem: AttendeesListItem)
}
