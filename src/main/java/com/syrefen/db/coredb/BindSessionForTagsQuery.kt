/*
 * Binds a ScheduleSessionForTagsQuery's values to a prepared statement, encoding the favorite
 * type, each session style and the since date through the database adapters. Slots 1–3 are fixed,
 * then the groups, tag ids and styles follow in that order, then eventId, locale and since. Every
 * later index is shifted by the sizes of the lists before it.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.db.SqlPreparedStatement

internal class BindSessionForTagsQuery(
  private val query: ScheduleQueriesImpl.ScheduleSessionForTagsQuery<*>,
  private val impl: ScheduleQueriesImpl,
) : Function1<SqlPreparedStatement, Unit> {
  // Statement parameters are 1-based; list parameters are bound between the fixed ones.
  override fun invoke(executeQuery: SqlPreparedStatement) {
    executeQuery.bindLong(1, query.eventId)
    executeQuery.bindString(2, query.deviceId)
    executeQuery.bindString(3, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
    query.groups.forEachIndexed { index, id ->
      executeQuery.bindLong(index + 4, id)
    }
    query.tagIds.forEachIndexed { index, id ->
      executeQuery.bindLong(index + query.groups.size + 4, id)
    }
    query.dontFilterStyles.forEachIndexed { index, sessionStyle: SessionStyle ->
      executeQuery.bindString(
          index + query.groups.size + query.tagIds.size + 4,
          impl.database.sessionAdapter.styleAdapter.encode(sessionStyle)
        )
    }
    // With 2 groups, 3 tag ids and 1 style, groups fill 4–5, tags 6–8 and the style 9, so eventId
    // lands at 10, locale at 11 and since at 12; with all three lists empty they land at 4, 5 and
    // 6.
    executeQuery.bindLong(query.groups.size + query.tagIds.size + query.dontFilterStyles.size + 4, query.eventId)
    executeQuery.bindString(query.groups.size + query.tagIds.size + query.dontFilterStyles.size + 5, query.locale)
    executeQuery.bindLong(
      query.groups.size + query.tagIds.size + query.dontFilterStyles.size + 6,
      impl.database.sessionAdapter.startDateAdapter.encode(query.since)
    )
  }
}
