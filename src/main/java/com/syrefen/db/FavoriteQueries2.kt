/*
 * Declares the queries on stored favorites, most of them scoped by event and device. As a
 * Transacter it lets several calls be grouped into one transaction. The select methods return
 * SQLDelight Query objects, which run only when executed and can notify listeners on table
 * changes. Each mapper overload builds a caller-chosen T from a row's columns instead of the
 * default row type.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

interface FavoriteQueries2 : Transacter {
  fun selectByEventAndDevice(eventId: Long, deviceId: String): Query<DeletedEntity>

  fun <T : Any> selectByEventAndDevice(
    eventId: Long,
    deviceId: String,
    mapper: (
      id: Long,
      serverId: String,
      type: FavoriteType,
      eventId: Long,
      entityId: Long,
      deviceId: String,
      isDeleted: Boolean,
      updateTime: Date?
    ) -> T
  ): Query<T>

  /**
   * Takes every Favorite column except id.
   */
  fun insertFavorite(
    eventId: Long,
    deviceId: String,
    serverId: String?,
    entityId: Long,
    type: FavoriteType,
    isDeleted: Boolean,
    updateTime: Date?
  )

  fun selectIdByTypeAndDevice(
    eventId: Long,
    type: FavoriteType,
    deviceId: String
  ): Query<Long>

  /**
   * Yields a single Boolean row for a favorite matching all five values; the isDeleted argument
   * lets callers ask about active or flagged entries.
   */
  fun existsFavorite(
    eventId: Long,
    isDeleted: Boolean,
    deviceId: String,
    entityId: Long,
    type: FavoriteType
  ): Query<Boolean>

  fun selectFavorite(
    eventId: Long,
    deviceId: String,
    entityId: Long,
    type: FavoriteType
  ): Query<Favorite>

  fun <T : Any> selectFavorite(
    eventId: Long,
    deviceId: String,
    entityId: Long,
    type: FavoriteType,
    mapper: (
      id: Long,
      serverId: String?,
      type: FavoriteType,
      eventId: Long,
      entityId: Long,
      deviceId: String,
      isDeleted: Boolean,
      updateTime: Date?
    ) -> T
  ): Query<T>

  fun deleteById(id: Long)

  /**
   * Changes only the flag of one row by id, whereas deleteById removes the row.
   */
  fun updateDeleted(isDeleted: Boolean, id: Long)

  /**
   * Writes serverId and updateTime together on one row found by id.
   */
  fun updateUpdateTime(
    serverId: String?,
    updateTime: Date?,
    id: Long
  )

  /**
   * Matches rows by event and entity only and takes no device parameter.
   */
  fun updateType(
    eventId: Long,
    entityId: Long,
    type: FavoriteType
  )

  fun selectIdByFavorite(
    eventId: Long,
    deviceId: String,
    entityId: Long,
    type: FavoriteType
  ): Query<Long>

  fun selectByServerId(eventId: Long, deviceId: String): Query<Favorite>

  fun <T : Any> selectByServerId(
    eventId: Long,
    deviceId: String,
    mapper: (
      id: Long,
      serverId: String?,
      type: FavoriteType,
      eventId: Long,
      entityId: Long,
      deviceId: String,
      isDeleted: Boolean,
      updateTime: Date?
    ) -> T
  ): Query<T>

  fun deleteByServerId(serverId: String?)
}
