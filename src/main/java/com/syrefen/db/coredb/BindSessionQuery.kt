/*
 * Binds a ScheduleSessionQuery's values to a prepared statement: eventId, deviceId and the encoded
 * favorite type take 1–3, each group id follows from 4, then eventId again, locale and the encoded
 * since date come after the groups.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class BindSessionQuery(
  private val query: ScheduleQueriesImpl.ScheduleSessionQuery<*>,
  private val impl: ScheduleQueriesImpl,
) : Function1<SqlPreparedStatement, Unit> {
  // Statement parameters are 1-based; list parameters are bound between the fixed ones.
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindLong(1, query.eventId)
    executeQuery.bindString(2, query.deviceId)
    executeQuery.bindString(3, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
    query.groupIds.forEachIndexed { index, id ->
      executeQuery.bindLong(index + 4, id)
    }
    // With 3 group ids in slots 4–6, this lands at 7; with none it lands at 4.
    executeQuery.bindLong(query.groupIds.size + 4, query.eventId)
    executeQuery.bindString(query.groupIds.size + 5, query.locale)
    executeQuery.bindLong(query.groupIds.size + 6, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
  }
}
