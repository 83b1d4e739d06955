/*
 * Keeps one locale string per event in the currentLocale table and returns reads as SQLDelight
 * Query objects. Each read query registers in one of two listener lists. After writing a row,
 * upsert notifies both lists held by the database's instance so that any live query runs again.
 * Single-event reads bind the event id each time they execute, while currentLocales returns every
 * row through a mapper the caller supplies.
 */
package com.syrefen.db.coredb

import com.syrefen.db.CurrentLocale
import com.syrefen.db.CurrentLocaleQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class CurrentLocaleQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), CurrentLocaleQueries {
  /**
   * Listeners for queries built by currentLocale. The list is copy-on-write, so a notification can
   * iterate it while listeners are added or removed.
   */
  internal val currentLocaleQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val currentLocalesQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun currentLocale(eventId: Long): Query<String> {
    return CurrentLocaleQuery(eventId) { cursor ->
      cursor.getString(0)!!
    }
  }

  override fun upsert(currentLocale: CurrentLocale) {
    // INSERT OR REPLACE replaces a row that conflicts on a uniqueness constraint rather than
    // failing. Bind indices are 1-based, and 2 is the parameter count.
    driver.execute(-958916873, """INSERT OR REPLACE INTO currentLocale VALUES (?, ?)""", 2) {
      bindLong(1, currentLocale.eventId)
      bindString(2, currentLocale.locale)
    }
    // Both queries read the currentLocale table, so both get refreshed.
    notifyQueries(-958916873) {
      database.currentLocaleQueries.currentLocaleQueries +
          database.currentLocaleQueries.currentLocalesQueries
    }
  }

  override fun <T : Any> currentLocales(mapper: (
    eventId: Long,
    locale: String
  ) -> T): Query<T> {
    return Query(1432544104, currentLocalesQueries, driver, "CurrentLocale.sq",
        "currentLocales",
        """
    |SELECT currentLocale.*
    |FROM currentLocale
    """.trimMargin()) { cursor ->
      mapper(
          cursor.getLong(0)!!,
          cursor.getString(1)!!
      )
    }
  }

  private inner class CurrentLocaleQuery<out T : Any>(
    public val eventId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(currentLocaleQueries, mapper) {
    /**
     * Runs on each execution and binds the eventId captured at construction, so the same Query
     * object reads fresh data after a notification.
     */
    override fun execute(): SqlCursor {
      return driver.executeQuery(-1477809557,
          """
      |SELECT currentLocale.locale
      |FROM currentLocale
      |WHERE currentLocale.eventId = ?
      """.trimMargin(), 1) {
        bindLong(1, eventId)
      }
    }

    override fun toString(): String = "CurrentLocale.sq:currentLocale"
  }
}
