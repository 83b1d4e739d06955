/*
 * Keeps the sessionLocation table and builds a comma-joined label of a session's location names.
 * deleteFavorite and insertFavorite change rows and then notify listener lists gathered from
 * several query objects. findFavoriteKeys returns a SessionLocationsQuery that registers on this
 * class's sessionLocations list, so it is told to re-run whenever that list is notified. The query
 * rebuilds its SQL on each execute, with one placeholder per group id.
 */
package com.syrefen.db.coredb

import com.syrefen.db.FavoriteQueries
import com.syrefen.db.SessionLocation
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class SessionLocationQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FavoriteQueries {
  /**
   * Listener list that every SessionLocationsQuery joins. copyOnWriteList lets queries add or
   * remove themselves while a notification is walking the list.
   */
  internal val sessionLocations: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes all location links of the event. The notify set includes location counts and schedule
   * queries, because these read sessionLocation through joins or subqueries.
   */
  override fun deleteFavorite(eventId: Long) {
    driver.execute(
      identifier = -484700490,
      sql = """
      |DELETE
      |FROM sessionLocation
      |WHERE eventId = ?
      """.trimMargin(),
      parameters = 1
    ) {
      bindLong(1, eventId)
    }

    notifyQueries(-484700490) {
      database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionDetailsQueries.locationQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  /**
   * Values are bound as eventId, sessionId, locationId, locationOrder, matching the table's column
   * order. A clashing row is replaced rather than rejected.
   */
  override fun insertFavorite(sessionLocation: SessionLocation) {
    driver.execute(
      identifier = 483673081,
      sql = """
      |INSERT OR REPLACE
      |INTO sessionLocation
      |VALUES (?, ?, ?, ?)
      """.trimMargin(),
      parameters = 4
    ) {
      bindLong(1, sessionLocation.eventId)
      bindLong(2, sessionLocation.sessionId)
      bindLong(3, sessionLocation.locationId)
      bindLong(4, sessionLocation.locationOrder)
    }

    notifyQueries(483673081) {
      database.locationQueries.locationsCountTables +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionDetailsQueries.locationQueries +
        database.sessionLinkQueries.sessionLocations
    }
  }

  /**
   * The mapper reads column 0, the single CASE result, so each run yields one label string for the
   * session.
   */
  override fun findFavoriteKeys(
    eventId: Long,
    locale: String,
    groups: Collection<Long>,
    sessionId: Long
  ): Query<String> = SessionLocationsQuery (eventId, locale, groups, sessionId) { cursor ->
    cursor.getString(0)!!
  }

  internal inner class SessionLocationsQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    @JvmField
    val groups: Collection<Long>,
    @JvmField
    val sessionId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(sessionLocations, mapper) {
    override fun execute(): SqlCursor {
      // createArguments yields a parenthesised placeholder list. For example, 3 groups give (?, ?,
      // ?). It is rebuilt on every run, so the SQL text follows the current size of groups.
      val groupsIndexes = createArguments(count = groups.size)
      // A null identifier keeps the driver from caching a statement whose text changes with the
      // group count. The CASE returns joined names only when the event has more than one location
      // in this locale used by a session or an advertisement. Otherwise it falls to the ELSE
      // branch. The inner select gathers distinct names of this session's locations whose session
      // belongs to one of the groups, ordered by locationOrder. The count groups.size + 5 is two
      // leading arguments plus three trailing ones.
      return driver.executeQuery(null, """
      |SELECT
      |  CASE WHEN (
      |    SELECT count(*)
      |    FROM location
      |    WHERE location.eventId = ?
      |    AND locale = ?
      |    AND (
      |      location.serverId IN (SELECT sessionLocation.locationId FROM sessionLocation)
      |      OR
      |      location.serverId IN (SELECT advertisementLocation.locationId FROM advertisementLocation)
      |    )
      |  ) > 1
      |  THEN group_concat(filteredLocation.name, ', ')
      |  ELSE ""
      |  END
      |FROM (
      |  SELECT DISTINCT
      |    location.name
      |  FROM location
      |    JOIN sessionLocation
      |      ON sessionLocation.locationId = location.serverId
      |    JOIN sessionGroup
      |      ON sessionGroup.sessionId = sessionLocation.sessionId
      |      AND sessionGroup.groupId IN $groupsIndexes
      |    WHERE location.eventId = ?
      |    AND sessionLocation.sessionId = ?
      |    AND location.locale = ?
      |    ORDER BY sessionLocation.locationOrder ASC
      |) AS filteredLocation
      """.trimMargin(), groups.size + 5) {
        // Binding follows the placeholder order in the text: event and locale for the count
        // subquery, then the group ids, then the filter arguments.
        bindLong(1, eventId)
        bindString(2, locale)
        // group ids fill the placeholders right after the first two arguments
        groups.forEachIndexed { index, item ->
          bindLong(3 + index, item)
        }
        // The three trailing arguments follow the group ids. With 2 groups they land at 5, 6 and
        // 7, which matches 2 + 5 = 7 parameters.
        bindLong(3 + groups.size, eventId)
        bindLong(3 + groups.size + 1, sessionId)
        bindString(3 + groups.size + 2, locale)
      }
    }

    /**
     * This fixed label names the query in debug output and logs.
     */
    override fun toString(): String = "SessionLocation.sq:sessionLocations"
  }
}
