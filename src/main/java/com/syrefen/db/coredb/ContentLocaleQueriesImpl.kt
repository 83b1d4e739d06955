/*
 * Stores and reads, in the contentLocale table through a SqlDriver, which content locale an event
 * uses for each app locale. The two writers, insert and deleteExcept, run their statement first.
 * They then notify all three listener lists held by database.eventQueries, so live queries built
 * by contentLocale, contentLocales or hasContentLocale re-execute. Each query factory wraps an
 * inner Query subclass that keeps its arguments and binds them again whenever execute runs.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ContentLocale
import com.syrefen.db.EventQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class ContentLocaleQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), EventQueries {
  /**
   * Listener lists are built with copyOnWriteList, so a notification walks a snapshot even if a
   * query registers or unregisters during it.
   */
  internal val hasContentLocaleListeners: MutableList<Query<*>> = copyOnWriteList()

  internal val contentLocaleListeners: MutableList<Query<*>> = copyOnWriteList()

  internal val contentLocalesListeners: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteExcept(
    eventId: Long,
    appLocale: String,
    localeToKeep: String
  ): Unit {
    // Removes every row for this event and app locale except the one naming localeToKeep. With
    // rows for de and fr and localeToKeep de, only fr is deleted. Finding no matching rows is not
    // an error.
    driver.execute(767953260, """
        |DELETE
        |FROM contentLocale
        |WHERE contentLocale.eventId = ?
        |AND contentLocale.appLocale = ?
        |AND contentLocale.contentLocale != ?
        """.trimMargin(), 3) {
          bindLong(1, eventId)
          bindString(2, appLocale)
          bindString(3, localeToKeep)
        }
    // Notification comes after the write so that observers re-query and see the change. It uses
    // the lists reached through database.eventQueries.
    notifyQueries(767953260) {
      database.eventQueries.hasContentLocaleListeners +
        database.eventQueries.contentLocaleListeners +
        database.eventQueries.contentLocalesListeners
    }
  }

  /**
   * Selects every content locale stored for the event, with no ordering given. The !! makes a NULL
   * column throw instead of yielding null.
   */
  override fun contentLocales(eventId: Long): Query<String> = ContentLocalesQuery(eventId) { cursor ->
    cursor.getString(0)!!
  }

  override fun contentLocale(eventId: Long, appLocale: String): Query<String> =
      ContentLocaleQuery(eventId, appLocale) { cursor ->
    cursor.getString(0)!!
  }

  override fun insert(contentLocale: ContentLocale): Unit {
    // VALUES binds by position, so eventId, contentLocale, appLocale must match the table's column
    // order. A row that clashes on a key is replaced rather than rejected.
    driver.execute(671037313, """INSERT OR REPLACE INTO contentLocale VALUES (?, ?, ?)""", 3) {
          bindLong(1, contentLocale.eventId)
          bindString(2, contentLocale.contentLocale)
          bindString(3, contentLocale.appLocale)
        }
    notifyQueries(671037313) {
      database.eventQueries.hasContentLocaleListeners +
        database.eventQueries.contentLocaleListeners +
        database.eventQueries.contentLocalesListeners
    }
  }

  /**
   * EXISTS yields 1 when a matching row exists and 0 otherwise, so only 1 maps to true.
   */
  override fun hasContentLocale(eventId: Long, contentLocale: String): Query<Boolean> =
      HasContentLocaleQuery(eventId, contentLocale) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Registers with hasContentLocaleListeners, so any write that notifies that list re-runs this
   * query with the eventId and contentLocale fixed at construction.
   */
  private inner class HasContentLocaleQuery<out T : Any>(
    @JvmField val eventId: Long,
    @JvmField val contentLocale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasContentLocaleListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1051488897, """
    |SELECT (
    |  EXISTS (
    |    SELECT 1
    |    FROM contentLocale
    |    WHERE contentLocale.eventId = ?
    |    AND contentLocale.contentLocale = ?
    |  )
    |)
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, contentLocale)
    }

    override fun toString(): String = "ContentLocale.sq:hasContentLocale"
  }

  private inner class ContentLocaleQuery<out T : Any>(
    @JvmField val eventId: Long,
    @JvmField val appLocale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(contentLocaleListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-968930709, """
    |SELECT contentLocale.contentLocale
    |FROM contentLocale
    |WHERE contentLocale.eventId = ?
    |AND contentLocale.appLocale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, appLocale)
    }

    override fun toString(): String = "ContentLocale.sq:contentLocale"
  }

  private inner class ContentLocalesQuery<out T : Any>(
    @JvmField val eventId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(contentLocalesListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(27919208, """
    |SELECT contentLocale.contentLocale
    |FROM contentLocale
    |WHERE contentLocale.eventId = ?
    """.trimMargin(), 1) {
      bindLong(1, eventId)
    }

    override fun toString(): String = "ContentLocale.sq:contentLocales"
  }
}
