/*
 * Stores a public id string per event in the eventPublicId table and reads it back by event id.
 * save writes with INSERT OR REPLACE and then notifies the eventPublicIdQueries list on the
 * database's instance. Every EventPublicIdQuery registers in that list, so open reads run again.
 */
package com.syrefen.db.coredb

import com.syrefen.db.EventPublicId
import com.syrefen.db.EventPublicIdQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EventPublicIdQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), EventPublicIdQueries {
  internal val eventPublicIdQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun eventPublicId(eventId: Long): Query<String> {
    return EventPublicIdQuery(eventId) { cursor ->
      cursor.getString(0)!!
    }
  }

  override fun save(eventPublicId: EventPublicId) {
    driver.execute(-1073553616, """INSERT OR REPLACE INTO eventPublicId VALUES (?, ?)""", 2) {
      bindLong(1, eventPublicId.eventId)
      bindString(2, eventPublicId.eventPublicId)
    }
    // Refreshes the queries that read the eventPublicId table.
    notifyQueries(-1073553616) {
      database.eventPublicIdQueries.eventPublicIdQueries
    }
  }

  private inner class EventPublicIdQuery<out T : Any>(
    public val eventId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(eventPublicIdQueries, mapper) {
    override fun execute(): SqlCursor {
      return driver.executeQuery(-1286472245,
          """SELECT eventPublicId FROM eventPublicId
      |WHERE eventId = ?""".trimMargin(), 1) {
        // The event id is bound again on each execute, so the query reads current data every time
        // it runs.
        bindLong(1, eventId)
      }
    }

    override fun toString(): String = "EventPublicId.sq:eventPublicId"
  }
}
