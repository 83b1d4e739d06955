/*
 * Reads and writes the version stored for each event and content locale in the contentVersion
 * table. Dates pass through database.contentVersionAdapter.versionAdapter, encoded to a Long on
 * insert and decoded on read. Both insert and delete notify versionListeners after their
 * statement, so any VersionQuery built by version re-executes with its captured eventId and
 * locale.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ContentVersion
import com.syrefen.db.ContentVersionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.Date

internal class ContentVersionQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ContentVersionQueries {
  internal val versionListeners: MutableList<Query<*>> = copyOnWriteList()

  override fun insert(contentVersion: ContentVersion): Unit {
    // Positional VALUES means eventId, contentLocale and the encoded version must match the
    // table's column order. A row that clashes on a key is overwritten.
    driver.execute(-235941121, """INSERT OR REPLACE INTO contentVersion VALUES (?, ?, ?)""", 3) {
          bindLong(1, contentVersion.eventId)
          bindString(2, contentVersion.contentLocale)
          bindLong(3, database.contentVersionAdapter.versionAdapter.encode(contentVersion.version))
        }
    notifyQueries(-235941121) {
      database.contentVersionQueries.versionListeners
    }
  }

  override fun delete(eventId: Long, locale: String): Unit {
    // Deletes the version rows for one event and locale. If none match, the table is unchanged but
    // listeners are still notified.
    driver.execute(-387607055, """
        |DELETE
        |FROM contentVersion
        |WHERE contentVersion.eventId = ?
        |AND contentVersion.contentLocale = ?
        """.trimMargin(), 2) {
          bindLong(1, eventId)
          bindString(2, locale)
        }
    notifyQueries(-387607055) {
      database.contentVersionQueries.versionListeners
    }
  }

  override fun version(eventId: Long, locale: String): Query<Date> =
      VersionQuery(eventId, locale) { cursor ->
    database.contentVersionAdapter.versionAdapter.decode(cursor.getLong(0)!!)
  }

  private inner class VersionQuery<out T : Any>(
    @JvmField val eventId: Long,
    @JvmField val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(versionListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-329771694, """
    |SELECT contentVersion.version
    |FROM contentVersion
    |WHERE contentVersion.eventId = ?
    |AND contentVersion.contentLocale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "ContentVersion.sq:version"
  }
}
