/*
 * Binds a ScheduleSpeakerQuery to a prepared statement: group ids fill slots 1..n, then eventId
 * takes n+1 and locale takes n+2.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class BindSpeakerQuery(
  private val query: ScheduleQueriesImpl.ScheduleSpeakerQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  // Statement parameters are 1-based; list parameters come first.
  override fun invoke(executeQuery: SqlPreparedStatement) {
    query.groups.forEachIndexed { index, id ->
      executeQuery.bindLong(index + 1, id)
    }
    // With no groups, eventId is bound at 1.
    executeQuery.bindLong(query.groups.size + 1, query.eventId)
    executeQuery.bindString(query.groups.size + 2, query.locale)
  }
}
