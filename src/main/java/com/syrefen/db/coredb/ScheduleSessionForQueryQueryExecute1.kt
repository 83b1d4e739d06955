/*
 * Binds a session search statement whose text repeats the same filters in several parts. Each part
 * binds event, device and encoded favourite type, then a full copy of the group run. The third
 * part adds the locations and the fourth adds the speaker ids. Locale, search text, event and the
 * encoded `since` bound sit between the parts. Each index sums the sizes of every run bound before
 * it, so the total is 4 × groups + locations + speakers + 28 slots. Changing the statement means
 * redoing every offset after the change.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ScheduleSessionForQueryQueryExecute1(
  private val query: ScheduleQueriesImpl.ScheduleSessionForQueryQuery<*>, private val impl: ScheduleQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {

    /**
     * Only delegates, so the instance can be passed as the statement binder.
     */
    override fun invoke(p1: SqlPreparedStatement): Unit {
      bindScheduleSessionForQueryParameters(p1)
      return Unit
    }

    public fun bindScheduleSessionForQueryParameters(executeQuery: SqlPreparedStatement) {
      executeQuery.bindLong(1, query.eventId)
      executeQuery.bindString(2, query.deviceId)
      executeQuery.bindString(3, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
      // First group run; the three fixed slots before it fix its start at 4.
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + 4, group)
      }
      executeQuery.bindLong(query.groups.size + 4, query.eventId)
      executeQuery.bindString(query.groups.size + 5, query.locale)
      executeQuery.bindLong(query.groups.size + 6, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
      // The search text is bound here and again after the second group run.
      executeQuery.bindString(query.groups.size + 7, query.query)
      executeQuery.bindLong(query.groups.size + 8, query.eventId)
      executeQuery.bindString(query.groups.size + 9, query.deviceId)
      executeQuery.bindString(query.groups.size + 10, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
      // The second copy of the groups follows the first part's seven fixed values, so with 2
      // groups it takes 13 and 14.
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + query.groups.size + 11, group)
      }
      executeQuery.bindString(query.groups.size + query.groups.size + 11, query.locale)
      executeQuery.bindString(query.groups.size + query.groups.size + 12, query.query)
      executeQuery.bindLong(query.groups.size + query.groups.size + 13, query.eventId)
      executeQuery.bindString(query.groups.size + query.groups.size + 14, query.locale)
      executeQuery.bindLong(query.groups.size + query.groups.size + 15, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
      executeQuery.bindLong(query.groups.size + query.groups.size + 16, query.eventId)
      executeQuery.bindString(query.groups.size + query.groups.size + 17, query.deviceId)
      executeQuery.bindString(query.groups.size + query.groups.size + 18, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
      // The third group copy comes after two earlier runs. With 2 groups it takes 23 and 24, and
      // one location then takes 25.
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + query.groups.size + query.groups.size + 19, group)
      }
      query.locations.forEachIndexed { i, location ->
        executeQuery.bindLong(i + query.groups.size + query.groups.size + query.groups.size + 19, location)
      }
      executeQuery.bindLong(query.groups.size + query.groups.size + query.groups.size + query.locations.size + 19, query.eventId)
      executeQuery.bindString(query.groups.size + query.groups.size + query.groups.size + query.locations.size + 20, query.locale)
      executeQuery.bindLong(query.groups.size + query.groups.size + query.groups.size + query.locations.size + 21, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
      executeQuery.bindLong(query.groups.size + query.groups.size + query.groups.size + query.locations.size + 22, query.eventId)
      executeQuery.bindString(query.groups.size + query.groups.size + query.groups.size + query.locations.size + 23, query.deviceId)
      executeQuery.bindString(query.groups.size + query.groups.size + query.groups.size + query.locations.size + 24, impl.database.favoriteAdapter.typeAdapter.encode(query.favoriteType))
      // The fourth group copy also counts the location run. With 2 groups and 1 location it takes
      // 32 and 33.
      query.groups.forEachIndexed { i, group ->
        executeQuery.bindLong(i + query.groups.size + query.groups.size + query.groups.size + query.locations.size + 25, group)
      }
      // Speaker ids follow the fourth group copy, so 3 speakers take 34 to 36 in the same example.
      query.speakerIds.forEachIndexed { i, speakerId ->
        executeQuery.bindLong(i + query.groups.size + query.groups.size + query.groups.size + query.locations.size + query.groups.size + 25, speakerId)
      }
      executeQuery.bindString(query.groups.size + query.groups.size + query.groups.size + query.locations.size + query.groups.size + query.speakerIds.size + 25, query.locale)
      executeQuery.bindLong(query.groups.size + query.groups.size + query.groups.size + query.locations.size + query.groups.size + query.speakerIds.size + 26, query.eventId)
      executeQuery.bindString(query.groups.size + query.groups.size + query.groups.size + query.locations.size + query.groups.size + query.speakerIds.size + 27, query.locale)
      // This is the last slot: 4 × 2 + 1 + 3 + 28 = 40 for 2 groups, 1 location and 3 speakers.
      executeQuery.bindLong(query.groups.size + query.groups.size + query.groups.size + query.locations.size + query.groups.size + query.speakerIds.size + 28, impl.database.sessionAdapter.startDateAdapter.encode(query.since))
    }
  }
