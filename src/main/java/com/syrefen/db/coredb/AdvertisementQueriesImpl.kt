/*
 * Writes advertisement rows through a SQLDelight SqlDriver: it removes all rows for one event and
 * locale, removes all but a kept set of server ids, or inserts or replaces a single row. Each
 * write runs its SQL first. It then calls notifyQueries with four query lists from
 * database.tagQueries, so queries registered on those lists re-run and see the change. The
 * inherited TransacterImpl lets callers group these writes in one transaction.
 */
package com.syrefen.db.coredb

import com.syrefen.db.Advertisement2
import com.syrefen.db.SessionTagQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlDriver

internal class AdvertisementQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SessionTagQueries {
  override fun deleteAll(eventId: Long, locale: String) {
    // The numeric identifier lets the driver cache and reuse this prepared statement, and the two
    // placeholders are bound in order below.
    driver.execute(-1005424228, """
    |DELETE FROM advertisement
    |WHERE advertisement.eventId = ?
    |AND advertisement.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    notifyQueries(-1005424228) {
      database.tagQueries.scheduleDaysCountQueries +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries
    }
  }

  override fun deleteAllExcept(
    eventId: Long,
    locale: String,
    advertisementsToKeep: Collection<Long>
  ) {
    // This builds one placeholder per kept id, so keeping ids 10 and 11 for event 7 and locale
    // "en" binds four values in total, with 10 at index 3 and 11 at index 4.
    val advertisementsToKeepIndexes = createArguments(count = advertisementsToKeep.size)
    // A null identifier keeps this statement out of the driver's cache, because its text changes
    // with the number of kept ids.
    driver.execute(null, """
    |DELETE FROM advertisement
    |WHERE advertisement.eventId = ?
    |AND advertisement.locale = ?
    |AND advertisement.serverId NOT IN $advertisementsToKeepIndexes
    """.trimMargin(), 2 + advertisementsToKeep.size) {
      bindLong(1, eventId)
      bindString(2, locale)
      // The kept ids follow eventId and locale, so their placeholders start at 3
      advertisementsToKeep.forEachIndexed { index, it ->
	bindLong(3 + index, it)
      }
    }
    notifyQueries(1200471509) {
      database.tagQueries.scheduleDaysCountQueries +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries
    }
  }

  override fun insert(advertisement: Advertisement2) {
    // With no column list, the sixteen values must follow the table's column order, and a row
    // whose key already exists is replaced rather than rejected.
    driver.execute(1679112915, """
    |INSERT OR REPLACE INTO advertisement VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 16) {
      bindLong(1, advertisement.serverId)
      bindLong(2, advertisement.eventId)
      bindString(3, advertisement.locale)
      bindString(4, advertisement.title)
      // The database's column adapters turn the dates into the integer form stored in the table.
      bindLong(5, database.advertisementAdapter.startDateAdapter.encode(advertisement.startDate))
      bindLong(6, database.advertisementAdapter.endDateAdapter.encode(advertisement.endDate))
      bindString(7, advertisement.image)
      bindString(8, advertisement.thumbnail)
      // showTitle is stored as 1 or 0, and the nullable colors at 10, 15 and 16 are bound as SQL
      // NULL when absent.
      bindLong(9, if (advertisement.showTitle) 1L else 0L)
      bindLong(10, advertisement.titleColor?.toLong())
      bindString(11, database.advertisementAdapter.onTapActionAdapter.encode(advertisement.onTapAction))
      bindString(12, advertisement.logo)
      bindString(13, advertisement.site)
      bindString(14, database.advertisementAdapter.backgroundStyleAdapter.encode(advertisement.backgroundStyle))
      bindLong(15, advertisement.startColor?.toLong())
      bindLong(16, advertisement.endColor?.toLong())
    }
    notifyQueries(1679112915) {
      database.tagQueries.scheduleDaysCountQueries +
        database.tagQueries.scheduleAdvertisementQueries +
        database.tagQueries.scheduleAdvertisementForLocationQueries +
        database.tagQueries.scheduleAdvertisementForQueryQueries
    }
  }

  /**
   * copyOnWriteList lets queries be added to this list while it is being iterated during a
   * notification.
   */
  internal val advertisements: MutableList<Query<*>> = copyOnWriteList()
}
