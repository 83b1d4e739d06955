/*
 * Fills the 1-based slots of one advertisement-for-location statement: a run of group ids first,
 * then event, location, locale, and `since` encoded by the advertisement end-date adapter. With 3
 * groups the fixed values land in slots 4 to 7.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleAdvertisementForLocationQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleAdvertisementForLocationQuery<*>, private val impl: ScheduleQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {

    /**
     * Serves as the binder lambda for the statement runner and only delegates.
     */
    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleAdvertisementForLocationParameters(p1)
      return Unit
    }

    public fun bindScheduleAdvertisementForLocationParameters(executeQuery: SqlPreparedStatement) {
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 1, group)
      }
      executeQuery.bindLong(query.groups.size + 1, query.eventId)
      executeQuery.bindLong(query.groups.size + 2, query.locationId)
      executeQuery.bindString(query.groups.size + 3, query.locale)
      executeQuery.bindLong(query.groups.size + 4, impl.database.advertisementAdapter.endDateAdapter.encode(query.since))
    }
  }
