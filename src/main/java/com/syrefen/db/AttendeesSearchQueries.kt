/*
 * Declares the same clear, insert and paged read for AttendeesSearchItem rows, with the mapper
 * receiving serverId and isFavorite; as a Transacter, these calls can share one transaction.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AttendeesSearchQueries : Transacter {
  fun delete()

  fun insert(attendeesSearchItem: AttendeesSearchItem)

  /**
   * limit and offset choose one page of rows, and mapper turns each row into a T.
   */
  fun <T : Any> attendees(
    eventId: Long,
    deviceId: String,
    type: FavoriteType,
    locale: String,
    limit: Long,
    offset: Long,
    mapper: (
      serverId: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      isAuthorized: Boolean,
      isFavorite: Boolean
    ) -> T
  ): Query<T>
}
