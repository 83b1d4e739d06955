/*
 * Reads and writes the attendeesListItem table through a SQLDelight driver. attendees returns a
 * Query whose inner AttendeesQuery runs a paged SELECT. That SELECT also flags, for each attendee,
 * whether the given device holds an undeleted favorite of the given type. delete and insert change
 * the table and then notify registered queries so they re-run. The mapper passed to attendees
 * turns each cursor row into the caller's own type.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeesListItem
import com.syrefen.db.AttendeesListQueries
import com.syrefen.db.FavoriteType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class AttendeesListQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AttendeesListQueries {
  /**
   * Columns 0 to 8 come from attendeesListItem.* and column 9 comes from the EXISTS flag. Non-null
   * columns are asserted with !!, so a NULL there throws, and each integer flag becomes true only
   * when it equals 1.
   */
  override fun <T : Any> attendees(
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
  ): Query<T> = AttendeesQuery(eventId, deviceId, type, locale, limit, offset) { cursor ->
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

  override fun delete() {
    // This clears the whole table for every event and locale, not just one.
    driver.execute(1052287095, """
    |DELETE
    |FROM attendeesListItem
    """.trimMargin(), 0)
    notifyQueries(1052287095) {
      database.advertisementQueries.attendees
    }
  }

  override fun insert(attendeesListItem: AttendeesListItem) {
    // VALUES has no column list, so the nine bound values must match the table's column order, and
    // a row with an existing key is overwritten.
    driver.execute(1203953029, """
    |INSERT OR REPLACE
    |INTO attendeesListItem
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
      bindLong(1, attendeesListItem.id)
      bindLong(2, attendeesListItem.eventId)
      bindString(3, attendeesListItem.locale)
      bindString(4, attendeesListItem.firstName)
      bindString(5, attendeesListItem.lastName)
      bindString(6, attendeesListItem.company)
      bindString(7, attendeesListItem.position)
      bindString(8, attendeesListItem.thumbnail)
      // authorized is stored as 1 or 0, which the attendees mapper reads back by comparing with 1.
      bindLong(9, if (attendeesListItem.authorized) 1L else 0L)
    }
    notifyQueries(1203953029) {
      database.advertisementQueries.attendees
    }
  }

  /**
   * Holds the arguments of one attendees call and registers on the attendees list, so
   * notifications on that list make it run execute again.
   */
  private inner class AttendeesQuery<out T : Any>(
    @JvmField val eventId: Long,
    @JvmField val deviceId: String,
    @JvmField val type: FavoriteType,
    @JvmField val locale: String,
    @JvmField val limit: Long,
    @JvmField val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendees, mapper) {
    override fun execute() = driver.executeQuery(-277074771, """
    |SELECT
    |  attendeesListItem.*,
    |  EXISTS(
    |    SELECT 1
    |    FROM favorite
    |    WHERE favorite.entityId = attendeesListItem.id
    |    AND favorite.eventId = ?
    |    AND favorite.deviceId = ?
    |    AND favorite.isDeleted = 0
    |    AND favorite.type = ?
    |  ) AS favorite
    |FROM attendeesListItem
    |WHERE eventId = ?
    |AND locale = ?
    |LIMIT ?
    |OFFSET ?
    """.trimMargin(), 7) {
      // eventId is bound twice, at 1 for the favorite subquery and at 4 for the outer filter. With
      // limit 20 and offset 40, the query skips 40 rows and returns at most 20.
      bindLong(1, eventId)
      bindString(2, deviceId)
      // The favorite type is encoded through the database's favorite type adapter, so the
      // comparison uses the same stored text form.
      bindString(3, database.favoriteAdapter.typeAdapter.encode(type))
      bindLong(4, eventId)
      bindString(5, locale)
      bindLong(6, limit)
      bindLong(7, offset)
    }

    override fun toString() = "AttendeesList.sq:attendees"
  }

  /**
   * Every AttendeesQuery is built with this list, and copyOnWriteList allows adding queries while
   * a notification iterates it.
   */
  internal val attendees: MutableList<Query<*>> = copyOnWriteList()
}
