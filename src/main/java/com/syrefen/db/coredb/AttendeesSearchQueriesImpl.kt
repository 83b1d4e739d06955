/*
 * Stores attendee search rows and reads them back a page at a time, with each row flagged by
 * whether this device holds a live favorite for it. delete and insert change the table through the
 * SQL driver, then signal the query list returned by their notifyQueries block. attendees wraps
 * the caller's mapper in an AttendeesQuery whose SELECT runs only when execute is called.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeesSearchItem
import com.syrefen.db.AttendeesSearchQueries
import com.syrefen.db.FavoriteType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class AttendeesSearchQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), AttendeesSearchQueries {
  /**
   * AttendeesQuery passes this list to its Query base; being copy-on-write, it can be iterated
   * while queries are added or removed.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  public override fun delete() {
    driver.execute(336867585, """
    |DELETE
    |FROM attendeesSearchItem
    """.trimMargin(), 0)
    // Re-run the live attendee queries that read this table
    notifyQueries(336867585) {
      database.advertisementSearchQueries.queries
    }
  }

  public override fun insert(attendeesSearchItem: AttendeesSearchItem) {
    // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing the
    // insert.
    driver.execute(488533519, """
    |INSERT OR REPLACE
    |INTO attendeesSearchItem
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          bindLong(1, attendeesSearchItem.id)
          bindLong(2, attendeesSearchItem.eventId)
          bindString(3, attendeesSearchItem.locale)
          bindString(4, attendeesSearchItem.firstName)
          bindString(5, attendeesSearchItem.lastName)
          bindString(6, attendeesSearchItem.company)
          bindString(7, attendeesSearchItem.position)
          bindString(8, attendeesSearchItem.thumbnail)
          // Stored as 1 or 0, and attendees reads column 8 back as true only when it equals 1.
          bindLong(9, if (attendeesSearchItem.authorized) 1L else 0L)
        }
    notifyQueries(488533519) {
      database.advertisementSearchQueries.queries
    }
  }

  /**
   * Each row holds the nine table columns in declared order, then the EXISTS flag at index 9; each
   * !! read throws if that column is NULL.
   */
  public override fun <T : Any> attendees(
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

  private inner class AttendeesQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val deviceId: String,
    @JvmField public val type: FavoriteType,
    @JvmField public val locale: String,
    @JvmField public val limit: Long,
    @JvmField public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queries, mapper) {
    public override fun execute(): SqlCursor {
      // eventId is bound twice, at position 1 for the favorite subquery and at 4 for the outer
      // filter. With no ORDER BY, limit 20 and offset 40 skip 40 rows and return up to 20 in
      // SQLite's own row order.
      return driver.executeQuery(-1711974429, """
          |SELECT
          |  attendeesSearchItem.*,
          |  EXISTS(
          |    SELECT 1
          |    FROM favorite
          |    WHERE favorite.entityId = attendeesSearchItem.id
          |    AND favorite.eventId = ?
          |    AND favorite.deviceId = ?
          |    AND favorite.isDeleted = 0
          |    AND favorite.type = ?
          |  ) AS favorite
          |FROM attendeesSearchItem
          |WHERE eventId = ?
          |AND locale = ?
          |LIMIT ?
          |OFFSET ?
          """.trimMargin(), 7) {
            bindLong(1, eventId)
            bindString(2, deviceId)
            // The enum goes through the favorite table's column adapter so it compares equal to
            // the stored encoded form.
            bindString(3, database.favoriteAdapter.typeAdapter.encode(type))
            bindLong(4, eventId)
            bindString(5, locale)
            bindLong(6, limit)
            bindLong(7, offset)
          }
    }

    public override fun toString(): String = "AttendeesSearch.sq:attendees"
  }
}
