/*
 * Runs the location statements over a SqlDriver. Writes (save, deleteAll, deleteAllExcept) go
 * straight through the driver. Reads return Query objects whose execute binds the parameters and
 * runs the SELECT each time results are requested. Each read query is tied to one of the three
 * listener lists below. After every write, notifyQueries signals those lists, together with
 * listener lists held by other query groups reached through the shared database, so that their
 * observers query again.
 */
package com.syrefen.db.coredb

import com.syrefen.db.Location2
import com.syrefen.db.LocationQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class LocationQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), LocationQueries {
  /**
   * SearchQuery objects are built on this list, so they are told to re-run whenever a write
   * notifies it.
   */
  internal val searchTables: MutableList<Query<*>> = copyOnWriteList()

  internal val locationNameTables: MutableList<Query<*>> = copyOnWriteList()

  internal val locationsCountTables: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The eight columns are bound by position, so their order must match the column order of the
   * location table; INSERT OR REPLACE replaces any existing row that clashes on a unique
   * constraint instead of failing.
   */
  override fun save(location: Location2) {
    driver.execute(
      -1293578855,
      """INSERT OR REPLACE INTO location VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8, {
      bindLong(1, location.serverId)
      bindLong(2, location.eventId)
      bindString(3, location.locale)
      bindString(4, location.name)
      bindLong(5, location.position)
      bindLong(6, location.mapId)
      bindLong(7, location.pinId)
      // A null pinType binds SQL NULL; otherwise the value is widened to Long.
      bindLong(8, location.pinType?.toLong())
    })
    // Refresh the queries listening to the affected tables
    notifyQueries(-1293578855) {
      // The combined list holds listeners from several query groups on the same database, so
      // observers of pins, tags, session details and session links query again after this write.
      database.transacter.queries +
        database.globalMapPinQueries.globalPinQueries +
        database.globalMapPinQueries.globalPinsQueries +
        database.indoorMapPinQueries.indoorPinsQueries +
        database.indoorMapPinQueries.indoorPinQueries +
        database.locationQueries.searchTables +
        database.locationQueries.locationNameTables +
        database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionDetailsQueries.locationQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  /**
   * Rows come from SearchQuery, and the mapper reads column 0 as a non-null Long.
   */
  override fun search(
    eventId: Long,
    locale: String,
    query: String
  ): Query<Long> = SearchQuery(eventId, locale, query) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Only rows matching both eventId and locale are removed, so other locales of the same event
   * stay.
   */
  override fun deleteAll(eventId: Long, locale: String) {
    driver.execute(-642417318, """
    |DELETE
    |FROM location
    |WHERE eventId = ?
    |AND locale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    // Refresh the queries listening to the affected tables
    notifyQueries(-642417318) {
      database.transacter.queries +
        database.globalMapPinQueries.globalPinQueries +
        database.globalMapPinQueries.globalPinsQueries +
        database.indoorMapPinQueries.indoorPinsQueries +
        database.indoorMapPinQueries.indoorPinQueries +
        database.locationQueries.searchTables +
        database.locationQueries.locationNameTables +
        database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionDetailsQueries.locationQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  override fun deleteAllExcept(
    eventId: Long,
    locale: String,
    ids: Collection<Long>
  ) {
    // createArguments builds one placeholder group sized to ids; for example, three ids give (?,
    // ?, ?), bound at positions 3, 4 and 5, for five parameters in all.
    val idsIndexes = createArguments(count = ids.size)
    // No statement identifier is passed, so the driver does not cache this statement, whose SQL
    // text changes with ids.size.
    driver.execute(null, """
    |DELETE
    |FROM location
    |WHERE eventId = ?
    |AND locale = ?
    |AND serverId NOT IN $idsIndexes
    """.trimMargin(), 2 + ids.size) {
      bindLong(1, eventId)
      bindString(2, locale)
      // Ids follow the two fixed parameters
      ids.forEachIndexed { index, id ->
        bindLong(3 + index, id)
      }
    }
    // Refresh the queries listening to the affected tables
    notifyQueries(2119992083) {
      database.transacter.queries +
        database.globalMapPinQueries.globalPinQueries +
        database.globalMapPinQueries.globalPinsQueries +
        database.indoorMapPinQueries.indoorPinsQueries +
        database.indoorMapPinQueries.indoorPinQueries +
        database.locationQueries.searchTables +
        database.locationQueries.locationNameTables +
        database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionDetailsQueries.locationQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  /**
   * COUNT(*) always returns exactly one row, so the non-null read yields 0 when nothing matches.
   */
  override fun locationsCount(eventId: Long, locale: String): Query<Long> = LocationsCountQuery(eventId,
      locale) { cursor ->
    cursor.getLong(0)!!
  }

  override fun locationName(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<String> = LocationNameQuery(serverId, eventId, locale) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Matches names that contain the query text anywhere, because the LIKE pattern wraps the bound
   * string in wildcards; for example, "hall" matches "Main Hall". The text is not escaped, so a %
   * or _ inside query also acts as a wildcard. DISTINCT keeps each serverId once.
   */
  private inner class SearchQuery<out T : Any>(
    public val eventId: Long,
    public val locale: String,
    public val query: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(searchTables, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1880646972, """
    |SELECT DISTINCT serverId
    |FROM location
    |WHERE eventId = ?
    |AND locale = ?
    |AND name LIKE ('%%' || ? || '%%')
    """.trimMargin(), 3) {
      bindLong(1, eventId)
      bindString(2, locale)
      bindString(3, query)
    }

    override fun toString(): String = "Location2.sq:search"
  }

  /**
   * Selects the name for one serverId within an event and locale; locationName's mapper asserts
   * that this column is non-null.
   */
  private inner class LocationNameQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(locationNameTables, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1344510972, """
    |SELECT name
    |FROM location
    |WHERE serverId = ?
    |AND eventId = ?
    |AND locale = ?
    """.trimMargin(), 3) {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "Location2.sq:locationName"
  }

  /**
   * Counts the locations of an event and locale that appear in at least one sessionLocation or
   * advertisementLocation row. A location used by neither is left out, and one used by both still
   * counts once, since each location row is tested a single time.
   */
  private inner class LocationsCountQuery<out T : Any>(
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(locationsCountTables, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(321539437, """
    |SELECT COUNT(*)
    |FROM location
    |WHERE location.eventId = ?
    |AND locale = ?
    |AND (
    |  location.serverId IN (SELECT sessionLocation.locationId FROM sessionLocation)
    |  OR
    |  location.serverId IN (SELECT advertisementLocation.locationId FROM advertisementLocation)
    |)
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "Location2.sq:locationsCount"
  }
}
