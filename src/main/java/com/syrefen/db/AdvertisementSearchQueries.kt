/*
 * Declares SQLDelight queries over the speakers of an event in one locale. Three paged queries (a
 * text search, the full list and the favourites) also report whether each speaker is a favourite
 * of the device. The rest search ids, insert and delete. The paged queries hand each row's ten
 * columns to a mapper that builds the caller's type, and as a Transacter the interface lets
 * callers group inserts and deletes into one transaction.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AdvertisementSearchQueries : Transacter {
  fun <T : Any> searchSpeakers(
    eventId: Long,
    deviceId: String,
    type: FavoriteType,
    query: String,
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
      authorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T>

  fun insert(speaker: Speaker)

  fun searchSpeakerIds(
    query: String,
    eventId: Long,
    locale: String
  ): Query<Long>

  fun delete(eventId: Long, locale: String)

  fun <T : Any> allSpeakers(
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
      authorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T>

  /**
   * Mind the argument order: here locale comes before deviceId, unlike in searchSpeakers and
   * allSpeakers, and since both are Strings, swapping them still compiles.
   */
  fun <T : Any> favoriteSpeakers(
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
      authorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T>
}
