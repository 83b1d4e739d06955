/*
 * Maintains the advertisementLocation table, which places an advertisement at a location with an
 * order value, and builds a live query listing the locations of advertisements in given groups.
 * Each write runs one statement and then notifies the transacter's queries, location counts, the
 * three schedule-advertisement lists on tagQueries and sessionLocations.
 * scheduleAdvertisementLocation returns a ScheduleAdvertisementLocationQuery that uses the queries
 * list, and its SQL is rebuilt on each execute to fit the size of groups.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AdvertisementImage
import com.syrefen.db.TagQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class AdvertisementLocationQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TagQueries {
  /**
   * Passed to every ScheduleAdvertisementLocationQuery as its Query base's list of registered
   * queries.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> scheduleAdvertisementLocation(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      name: String,
      position: Long,
      advertisementId: Long
    ) -> T
  ): Query<T> {
    // Cursor columns 0 to 3 map to serverId, name, position and advertisementId; each !! throws if
    // that column comes back null.
    return ScheduleAdvertisementLocationQuery(groups, eventId, locale) { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)!!
      )
    }
  }

  override fun insert(advertisementLocation: AdvertisementImage): Unit {
    driver.execute(-1761899416, """INSERT OR REPLACE INTO advertisementLocation VALUES (?, ?, ?, ?)""", 4) {
      bindLong(1, advertisementLocation.eventId)
      bindLong(2, advertisementLocation.advertisementId)
      bindLong(3, advertisementLocation.locationId)
      // bindLong takes a Long, so locationOrder is converted before binding.
      bindLong(4, advertisementLocation.locationOrder.toLong())
    }
    notifyQueries(-1761899416) {
      database.transacter.queries +
        database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  override fun deleteAll(eventId: Long): Unit {
    // Unlike the group links, these rows are matched directly on their own eventId column.
    driver.execute(75643879, """
        |DELETE FROM advertisementLocation
        |WHERE eventId = ?""".trimMargin(), 1) {
      bindLong(1, eventId)
    }
    notifyQueries(75643879) {
      database.transacter.queries +
        database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  /**
   * Holds the arguments, so every execute, including re-runs after a notification, binds the same
   * groups, eventId and locale.
   */
  private inner class ScheduleAdvertisementLocationQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queries, mapper) {
    override fun execute(): SqlCursor {
      // One placeholder per group, e.g. three groups give (?, ?, ?), taking bind indexes 1 to
      // groups.size.
      val groupsIndexes = createArguments(count = groups.size)
      // The identifier is null because the SQL text changes with groups.size, so no single cached
      // statement fits every call.
      return driver.executeQuery(null, """
      |SELECT DISTINCT
      |  location.serverId,
      |  location.name,
      |  location.position,
      |  advertisementLocation.advertisementId
      |FROM location
      |JOIN advertisementLocation
      |  ON advertisementLocation.locationId = location.serverId
      |JOIN advertisementGroup
      |  ON advertisementGroup.advertisementId = advertisementLocation.advertisementId
      |  AND advertisementGroup.groupId IN $groupsIndexes
      |WHERE location.eventId = ?
      |AND location.locale = ?
      |ORDER BY advertisementLocation.locationOrder DESC
      """.trimMargin(), groups.size + 2) {
        // Bind indexes start at 1, and group ids take them in the collection's iteration order.
        var applier = 1
        groups.forEach<Long> {
          bindLong(applier, it)
          applier++
        }
        // With two groups, eventId binds at 3 and locale at 4, matching the groups.size + 2 total
        // passed to executeQuery.
        bindLong(groups.size + 1, eventId)
        bindString(groups.size + 2, locale)
      }
    }

    override fun toString(): String = "AdvertisementLocation.sq:scheduleAdvertisementLocation"
  }
}
