/*
 * Binds the parameters of one favourite-session statement into 1-based slots: a run of group ids,
 * then device, event, encoded favourite type, event again and locale, then a run of encoded
 * styles, and last the encoded `since` bound. Every slot after a run shifts with that run's size,
 * so this order must match the statement text exactly.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.db.SqlPreparedStatement

internal class FavoriteScheduleSessionQueryExecute1(
  private val query: ScheduleQueriesImpl.FavoriteScheduleSessionQuery<*>, private val impl: ScheduleQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {

    /**
     * Lets the instance serve as the binder lambda the statement runner calls, and delegates all
     * binding.
     */
    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindFavoriteScheduleSessionParameters(p1)
      return Unit
    }

    public fun bindFavoriteScheduleSessionParameters(executeQuery: SqlPreparedStatement) {
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 1, group)
      }
      executeQuery.bindString(query.groups.size + 1, query.deviceId)
      executeQuery.bindLong(query.groups.size + 2, query.eventId)
      executeQuery.bindString(query.groups.size + 3, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
      executeQuery.bindLong(query.groups.size + 4, query.eventId)
      executeQuery.bindString(query.groups.size + 5, query.locale)
      query.styles.forEachIndexed { i, style: SessionStyle ->
        executeQuery.bindString(query.groups.size + 6 + i, impl.database.sessionAdapter.styleAdapter.encode(style))
      }
      // The final slot counts both runs, so with 2 groups and 1 style the style sits at 8 and
      // `since` at 2 + 1 + 6 = 9.
      executeQuery.bindLong(query.groups.size + query.styles.size + 6, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
    }
  }
