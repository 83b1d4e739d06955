/*
 * Stores and reads the globalMap row for each event through the SqlDelight driver. globalMap
 * returns a live Query registered in globalMapQueries. save and deleteAll run their statement and
 * then notify that list, so open queries re-execute.
 */
package com.syrefen.db.coredb

import com.syrefen.db.GlobalMap2
import com.syrefen.db.GlobalMapQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class GlobalMapQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), GlobalMapQueries {
  /**
   * Listener list for GlobalMapQuery results; it is the only list that either write notifies.
   */
  internal val globalMapQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by index from SELECT *, so indices 0 and 1 rely on the table declaring eventId
   * and then type.
   */
  override fun <T : Any> globalMap(eventId: Long, mapper: (
    eventId: Long,
    type: String?,
  ) -> T): Query<T> = GlobalMapQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)
    )
  }

  /**
   * If the new row conflicts with an existing one, INSERT OR REPLACE replaces it instead of
   * failing.
   */
  override fun save(globalMap: GlobalMap2) {
    driver.execute(-1112793013, """
        |INSERT OR REPLACE
        |INTO globalMap
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindLong(1, globalMap.eventId)
          bindString(2, globalMap.type)
        }
    notifyQueries(-1112793013) {
      database.globalMapQueries.globalMapQueries
    }
  }

  /**
   * After the delete, notified listeners re-run and see an empty result for this event.
   */
  override fun deleteAll(eventId: Long) {
    driver.execute(-302462488, """
        |DELETE
        |FROM globalMap
        |WHERE eventId = ?
        """.trimMargin(), 1) {
          bindLong(1, eventId)
        }
    notifyQueries(-302462488) {
      database.globalMapQueries.globalMapQueries
    }
  }

  /**
   * Maps each row straight into GlobalMap2. type may be null.
   */
  override fun globalMap(eventId: Long): Query<GlobalMap2> = globalMap(eventId) { eventId_, type ->
    GlobalMap2(
      eventId_,
      type
    )
  }

  private inner class GlobalMapQuery<out T : Any>(
    public val eventId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(globalMapQueries, mapper) {
    /**
     * LIMIT 1 yields at most one row, even if the table holds several rows for the event.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(444208299, """
    |SELECT *
    |FROM globalMap
    |WHERE eventId = ?
    |LIMIT 1
    """.trimMargin(), 1, {
      bindLong(1, eventId)
    })

    public override fun toString(): String = "GlobalMap2.sq:globalMap"
  }
}
