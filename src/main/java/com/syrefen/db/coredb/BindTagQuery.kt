/*
 * Binds a ScheduleTagQuery to a prepared statement: group ids fill slots 1..n, then eventId,
 * locale and excludedTagId take n+1 through n+3.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class BindTagQuery(
  private val query: ScheduleQueriesImpl.ScheduleTagQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  // Statement parameters are 1-based; list parameters come first.
  override fun invoke(executeQuery: SqlPreparedStatement) {
    query.groups.forEachIndexed { index, id ->
      executeQuery.bindLong(index + 1, id)
    }
    executeQuery.bindLong(query.groups.size + 1, query.eventId)
    executeQuery.bindString(query.groups.size + 2, query.locale)
    // With 2 groups this is slot 5.
    executeQuery.bindLong(query.groups.size + 3, query.excludedTagId)
  }
}
