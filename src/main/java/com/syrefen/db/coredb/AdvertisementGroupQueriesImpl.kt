/*
 * Maintains the advertisementGroup link table, which ties an advertisement to a group within an
 * event. Each write runs one statement through the driver, then calls notifyQueries with the same
 * identifier. That notifies the transacter's queries and the three schedule-advertisement query
 * lists held by tagQueries, so their listeners re-run against the changed rows.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AdvertisementLink
import com.syrefen.db.AttendeeQueries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class AdvertisementGroupQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AttendeeQueries {
  override fun insert(advertisementGroup: AdvertisementLink) {
    // INSERT OR REPLACE makes a row that clashes on a key replace the old one instead of failing;
    // values bind in column order: eventId, advertisementId, groupId.
    driver.execute(1329369626, """INSERT OR REPLACE INTO advertisementGroup VALUES (?, ?, ?)""", 3) {
      bindLong(1, advertisementGroup.eventId)
      bindLong(2, advertisementGroup.advertisementId)
      bindLong(3, advertisementGroup.groupId)
    }
    notifyQueries(1329369626) {
      database.transacter.queries +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries
    }
  }

  override fun deleteAll(eventId: Long) {
    // Rows are picked by the eventId of the joined advertisement (matched on
    // advertisement.serverId), not by advertisementGroup's own eventId column.
    driver.execute(-617086731, """
        |DELETE FROM advertisementGroup
        |WHERE advertisementGroup.advertisementId IN (
        |  SELECT advertisementGroup.advertisementId FROM advertisementGroup
        |  JOIN advertisement
        |  ON advertisement.serverId = advertisementGroup.advertisementId
        |  WHERE advertisement.eventId = ?
        |)""".trimMargin(), 1) {
      bindLong(1, eventId)
    }
    notifyQueries(-617086731) {
      database.transacter.queries +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries
    }
  }
}
