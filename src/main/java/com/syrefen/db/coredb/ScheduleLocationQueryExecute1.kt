/*
 * Binds the location statement, which uses the same slot layout as the location-count one: groups
 * first, then event and locale. With 4 groups they fall in slots 5 and 6.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleLocationQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleLocationQuery<*>
) : Function1<SqlPreparedStatement, Unit> {

    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleLocationParameters(p1)
      return Unit
    }

    public fun bindScheduleLocationParameters(executeQuery: SqlPreparedStatement) {
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 1, group)
      }
      executeQuery.bindLong(query.groups.size + 1, query.eventId)
      executeQuery.bindString(query.groups.size + 2, query.locale)
    }
  }
