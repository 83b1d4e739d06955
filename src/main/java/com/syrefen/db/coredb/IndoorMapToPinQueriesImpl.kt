/*
 * Stores links between an event, an indoor map and a pin in the indoorMapToPin table. save inserts
 * or replaces one link, and deleteAll removes every link of an event. Neither method reads data,
 * and both notify listening queries after writing.
 */
package com.syrefen.db.coredb

import com.syrefen.db.IndoorMapLink
import com.syrefen.db.FavoriteQueries4
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class IndoorMapToPinQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver),
        FavoriteQueries4 {
  override fun save(indoorMapToPin: IndoorMapLink) {
    driver.execute(594711477, """
    |INSERT OR REPLACE
    |INTO indoorMapToPin
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindLong(1, indoorMapToPin.eventId)
      bindLong(2, indoorMapToPin.mapId)
      bindLong(3, indoorMapToPin.pinId)
    }
    // Writes here notify the indoor pin queries, which join indoorMapToPin.
    notifyQueries(594711477) {
      database.indoorMapPinQueries.indoorPinsQueries
    }
  }

  override fun deleteAll(eventId: Long) {
    driver.execute(639887550, """
    |DELETE
    |FROM indoorMapToPin
    |WHERE eventId = ?
    """.trimMargin(), 1) {
      // Only eventId filters this delete, so the links of every map in the event are removed.
      bindLong(1, eventId)
    }
    notifyQueries(639887550) {
      database.indoorMapPinQueries.indoorPinsQueries
    }
  }
}
