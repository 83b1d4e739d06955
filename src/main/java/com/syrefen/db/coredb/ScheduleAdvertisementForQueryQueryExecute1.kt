/*
 * Binds one advertisement search statement whose text repeats its filters. The first part takes
 * groups, event, locale, encoded `since` and the search text. The second part takes groups again,
 * then locations, then event, locale and `since` once more. Slot numbers after each run add up all
 * earlier run sizes.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleAdvertisementForQueryQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleAdvertisementForQueryQuery<*>, private val impl: ScheduleQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {

    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleAdvertisementForQueryParameters(p1)
      return Unit
    }

    public fun bindScheduleAdvertisementForQueryParameters(executeQuery: SqlPreparedStatement) {
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 1, group)
      }
      executeQuery.bindLong(query.groups.size + 1, query.eventId)
      executeQuery.bindString(query.groups.size + 2, query.locale)
      executeQuery.bindLong(query.groups.size + 3, impl.database.advertisementAdapter.endDateAdapter.encode(query.since))
      executeQuery.bindString(query.groups.size + 4, query.query)
      // The second group run starts right after the search text, so with 2 groups it fills slots 7
      // and 8.
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + query.groups.size + 5, group)
      }
      query.locations.forEachIndexed { i, location ->
        executeQuery.bindLong(i + query.groups.size + query.groups.size + 5, location)
      }
      // With 2 groups and 3 locations the locations take 9 to 11, and the trailing event, locale
      // and `since` take 12, 13 and 14.
      executeQuery.bindLong(query.groups.size + query.groups.size + query.locations.size + 5, query.eventId)
      executeQuery.bindString(query.groups.size + query.groups.size + query.locations.size + 6, query.locale)
      executeQuery.bindLong(query.groups.size + query.groups.size + query.locations.size + 7, impl.database.advertisementAdapter.endDateAdapter.encode(query.since))
    }
  }
