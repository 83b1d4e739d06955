/*
 * Reads and writes rows of the indoorMap table through the SqlDriver, with each row scoped to an
 * event id and a content locale. The generic indoorMaps builds an IndoorMapsQuery that runs its
 * SELECT when results are requested and passes each cursor row to the caller's mapper. The
 * two-argument overload maps rows to IndoorMap3. deleteAll and save change the table, then notify
 * the query list reached through database.indoorMapQueries so that listening queries re-run.
 */
package com.syrefen.db.coredb

import com.syrefen.db.IndoorMap2
import com.syrefen.db.IndoorMapQueries2
import com.syrefen.db.IndoorMap3
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class IndoorMapQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver),
        IndoorMapQueries2 {
  /**
   * Listener list handed to each IndoorMapsQuery; being copy-on-write, it can be iterated during
   * notification while queries are added or removed.
   */
  internal val indoorMaps: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> indoorMaps(
    eventId: Long,
    locale: String,
    mapper: (
      mapId: Long,
      serverId: Long,
      name: String?
    ) -> T
  ): Query<T> = IndoorMapsQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)
    )
  }

  override fun indoorMaps(eventId: Long, locale: String): Query<IndoorMap3> = indoorMaps(eventId, locale) { mapId, serverId, name ->
    IndoorMap3(
      mapId,
      serverId,
      name
    )
  }

  override fun deleteAll(eventId: Long, locale: String) {
    driver.execute(903773336, """
    |DELETE
    |FROM indoorMap
    |WHERE eventId = ?
    |AND contentLocale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    notifyQueries(903773336) {
      database.indoorMapQueries.indoorMaps
    }
  }

  override fun save(indoorMap: IndoorMap2) {
    // Values bind by position, so their order must match the table's column order; a row that
    // clashes on a unique key is replaced instead of failing.
    driver.execute(-145916005, """
    |INSERT OR REPLACE
    |INTO indoorMap
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      bindLong(1, indoorMap.serverId)
      bindLong(2, indoorMap.eventId)
      bindString(3, indoorMap.contentLocale)
      bindLong(4, indoorMap.mapId)
      bindString(5, indoorMap.name)
    }
    notifyQueries(-145916005) {
      database.indoorMapQueries.indoorMaps
    }
  }

  private inner class IndoorMapsQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(indoorMaps, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1274109736, """
    |SELECT
    |  mapId,
    |  serverId,
    |  name
    |FROM indoorMap
    |WHERE eventId = ?
    |AND contentLocale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "IndoorMap2.sq:indoorMaps"
  }
}
