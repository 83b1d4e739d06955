package com.syrefen.db.coredb

import com.syrefen.db.IndoorMapToPin
import com.syrefen.db.IndoorMapToPinQueries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

private class IndoorMapToPinQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver),
        IndoorMapToPinQueries {
  override fun save(indoorMapToPin: IndoorMapToPin) {
    driver.execute(594711477, """
    |INSERT OR REPLACE
    |INTO indoorMapToPin
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      // Bind order must match the indoorMapToPin column order, since VALUES names no columns.
      bindLong(1, indoorMapToPin.eventId)
      bindLong(2, indoorMapToPin.mapId)
      bindLong(3, indoorMapToPin.pinId)
    }
    // Writes here notify the listeners of locationQueries.indoorMapToPin, not a list in this
    // class.
    notifyQueries(594711477, { database.locationQueries.indoorMapToPin })
  }

  override fun deleteAll(eventId: Long) {
    // Removes every mapping of the event at once; there is no locale filter here.
    driver.execute(639887550, """
    |DELETE
    |FROM indoorMapToPin
    |WHERE eventId = ?
    """.trimMargin(), 1) {
      bindLong(1, eventId)
    }
    notifyQueries(639887550, { database.locationQueries.indoorMapToPin })
  }
}
