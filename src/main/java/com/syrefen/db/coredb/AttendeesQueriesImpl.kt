/*
 * Implements the attendee queries over a SqlDriver. Each select method wraps a mapper lambda
 * around a private Query subclass, which runs its SQL on execute() and turns each cursor row into
 * a T. Each subclass registers in one of the copy-on-write listener lists, so notifyQueries can
 * re-run it. selectByIds reuses items with a mapper that builds AttendeeItem. insert writes a row,
 * then notifies the listeners kept in database.bookmarkQueries.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeeItem
import com.syrefen.db.FavoriteQueries3
import com.syrefen.db.FavoriteType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class AttendeesQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
    ) : TransacterImpl(driver), FavoriteQueries3 {

  /**
   * Listener lists hold live queries; copy-on-write lets a notification pass iterate while queries
   * add or remove themselves.
   */
  internal val itemsQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val favoriteItemsQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeNameQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeItemQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column order follows SELECT * on attendeeItem. id, eventId and locale are read with !!, and
   * only columns 3 to 7 may be null. isAuthorized is true only when the stored integer is exactly
   * 1.
   */
  override fun <T : Any> items(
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
  ): Query<T> = ItemsQuery(eventId, locale, attendeeIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!! == 1L
    )
  }

  /**
   * Uses the same column mapping as items, plus a tenth favorite column converted the same way.
   */
  override fun <T : Any> selectFavorites(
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
  ): Query<T> = FavoriteItemsQuery(eventId, locale, deviceId, type, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L
    )
  }

  override fun <T : Any> selectNames(
    attendeeId: Long,
    locale: String,
    mapper: (firstName: String?, lastName: String?) -> T
  ): Query<T> = AttendeeNameQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  override fun selectByIds(
    eventId: Long,
    locale: String,
    attendeeIds: Collection<Long>
  ): Query<AttendeeItem> = items(eventId, locale, attendeeIds) { id, eventId_, locale_, firstName, lastName,
      company, position, thumbnail, isAuthorized ->
    AttendeeItem(
      id,
      eventId_,
      locale_,
      firstName,
      lastName,
      company,
      position,
      thumbnail,
      isAuthorized
    )
  }

  /**
   * INSERT OR REPLACE overwrites an existing row with the same key instead of failing. The boolean
   * is stored as 1 or 0 to match the reads, which test for 1L.
   */
  override fun insert(attendeeItem: AttendeeItem) {
    driver.execute(945143367, """
    |INSERT OR REPLACE
    |INTO attendeeItem
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
      bindLong(1, attendeeItem.id)
      bindLong(2, attendeeItem.eventId)
      bindString(3, attendeeItem.locale)
      bindString(4, attendeeItem.firstName)
      bindString(5, attendeeItem.lastName)
      bindString(6, attendeeItem.company)
      bindString(7, attendeeItem.position)
      bindString(8, attendeeItem.thumbnail)
      bindLong(9, if (attendeeItem.authorized) 1L else 0L)
    }
    // After the write, listeners in the three lists of database.bookmarkQueries are told to
    // re-run.
    notifyQueries(945143367) {
      database.bookmarkQueries.itemsQueries +
        database.bookmarkQueries.favoriteItemsQueries +
        database.bookmarkQueries.attendeeNameQueries
    }
  }

  private inner class ItemsQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    @JvmField
    val attendeeIds: Collection<Long>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(itemsQueries, mapper) {
    override fun execute(): SqlCursor {
      val attendeeIdsIndexes = createArguments(count = attendeeIds.size)
      // A null identifier is passed because the statement text changes with the number of ids, so
      // no single cached statement fits every call. The argument count is the ids plus eventId and
      // locale. For ids [7, 9], placeholders 3 and 4 take 7 and 9, and the count is 4.
      return driver.executeQuery(null, """
      |SELECT *
      |FROM attendeeItem
      |WHERE eventId = ?
      |AND locale = ?
      |AND id IN $attendeeIdsIndexes
      """.trimMargin(), attendeeIds.size + 2) {
        bindLong(1, eventId)
        bindString(2, locale)
        // id placeholders follow eventId and locale
        attendeeIds.forEachIndexed { index, attendeeId ->
          bindLong(index + 3, attendeeId)
        }
      }
    }

    override fun toString(): String = "Attendees.sq:items"
  }

  private inner class FavoriteItemsQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    @JvmField
    val deviceId: String,
    @JvmField
    val type: FavoriteType,
    @JvmField
    val limit: Long,
    @JvmField
    val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteItemsQueries, mapper) {
    /**
     * The EXISTS filter keeps only attendees with a favorite of the given type for this device and
     * event where isDeleted = 0. The favorite column is a constant 1 because every returned row
     * has already passed that filter. Rows sort case-insensitively by last name, then first name.
     * Limit 20 with offset 40 returns the third page of 20.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-385591242, """
    |SELECT
    |  attendeeItem.*,
    |  EXISTS(SELECT 1) AS favorite
    |FROM attendeeItem
    |WHERE attendeeItem.eventId = ?
    |AND attendeeItem.locale = ?
    |AND EXISTS(
    |  SELECT 1
    |  FROM favorite
    |  WHERE favorite.entityId = attendeeItem.id
    |  AND favorite.eventId = ?
    |  AND favorite.deviceId = ?
    |  AND favorite.isDeleted = 0
    |  AND favorite.type = ?
    |)
    |ORDER BY
    |  attendeeItem.lastName COLLATE NOCASE ASC,
    |  attendeeItem.firstName COLLATE NOCASE ASC
    |LIMIT ?
    |OFFSET ?
    """.trimMargin(), 7) {
      // eventId is bound twice: once for attendeeItem and once inside the subquery on favorite.
      bindLong(1, eventId)
      bindString(2, locale)
      bindLong(3, eventId)
      bindString(4, deviceId)
      // The FavoriteType is encoded to a string by the database's favorite type adapter before
      // binding.
      bindString(5, database.favoriteAdapter.typeAdapter.encode(type))
      bindLong(6, limit)
      bindLong(7, offset)
    }

    override fun toString(): String = "Attendees.sq:favoriteItems"
  }

  private inner class AttendeeNameQuery<out T : Any>(
    @JvmField
    val attendeeId: Long,
    @JvmField
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeNameQueries, mapper) {
    /**
     * Matches by id and locale only, without eventId.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1755801459, """
    |SELECT
    |  attendeeItem.firstName,
    |  attendeeItem.lastName
    |FROM attendeeItem
    |WHERE attendeeItem.id = ?
    |AND attendeeItem.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    override fun toString(): String = "Attendees.sq:attendeeName"
  }
}
