/*
 * Binds one advertisement statement: a run of group ids, then event id, locale, and `since`
 * encoded by the advertisement end-date adapter. With no groups the three fixed values take slots
 * 1 to 3.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleAdvertisementQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleAdvertisementQuery<*>, private val impl: ScheduleQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {

    /**
     * Delegates so that the instance can be passed as the statement binder.
     */
    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleAdvertisementParameters(p1)
      return Unit
    }

    public fun bindScheduleAdvertisementParameters(executeQuery: SqlPreparedStatement) {
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 1, group)
      }
      executeQuery.bindLong(query.groups.size + 1, query.eventId)
      executeQuery.bindString(query.groups.size + 2, query.locale)
      executeQuery.bindLong(query.groups.size + 3, impl.database.advertisementAdapter.endDateAdapter.encode(query.since))
    }
  }
