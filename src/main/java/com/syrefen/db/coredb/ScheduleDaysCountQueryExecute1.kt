/*
 * Binds four fixed slots for a day-count statement, with event and locale each bound twice. No run
 * of variable length comes first, so the indices are constant and need no adapter.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleDaysCountQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleDaysCountQuery<*>
) : Function1<SqlPreparedStatement, Unit> {

    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleDaysCountParameters(p1)
      return Unit
    }

    public fun bindScheduleDaysCountParameters(executeQuery: SqlPreparedStatement) {
      executeQuery.bindLong(1, query.eventId)
      executeQuery.bindString(2, query.locale)
      // The repeated pair at 3 and 4 must match the second use of these values in the statement
      // text.
      executeQuery.bindLong(3, query.eventId)
      executeQuery.bindString(4, query.locale)
    }
  }
