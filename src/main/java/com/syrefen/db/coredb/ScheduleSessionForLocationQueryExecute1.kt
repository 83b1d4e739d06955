/*
 * Binds the session-for-location statement. Three fixed slots come first (event, device, encoded
 * favourite type), so the group run starts at slot 4. Then come location, event, locale, and
 * `since` encoded by the session start-date adapter.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleSessionForLocationQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleSessionForLocationQuery<*>, private val impl: ScheduleQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {

    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleSessionForLocationParameters(p1)
      return Unit
    }

    public fun bindScheduleSessionForLocationParameters(executeQuery: SqlPreparedStatement) {
      executeQuery.bindLong(1, query.eventId)
      executeQuery.bindString(2, query.deviceId)
      executeQuery.bindString(3, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
      // With 2 groups the groups take 4 and 5, location takes 6, and `since` ends at 2 + 7 = 9.
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 4, group)
      }
      executeQuery.bindLong(query.groups.size + 4, query.locationId)
      executeQuery.bindLong(query.groups.size + 5, query.eventId)
      executeQuery.bindString(query.groups.size + 6, query.locale)
      executeQuery.bindLong(query.groups.size + 7, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
    }
  }
