/*
 * Binds the location-count statement: a run of group ids, then event id and locale right after it.
 * With 2 groups the event goes to slot 3 and the locale to 4, and with none they go to 1 and 2.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleLocationCountQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleLocationCountQuery<*>
) : Function1<SqlPreparedStatement, Unit> {

    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleLocationCountParameters(p1)
      return Unit
    }

    public fun bindScheduleLocationCountParameters(executeQuery: SqlPreparedStatement) {
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 1, group)
      }
      executeQuery.bindLong(query.groups.size + 1, query.eventId)
      executeQuery.bindString(query.groups.size + 2, query.locale)
    }
  }
