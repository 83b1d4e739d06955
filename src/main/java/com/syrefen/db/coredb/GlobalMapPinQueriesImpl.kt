/*
 * Reads and writes rows of the globalMapPin table for one event and content locale through a
 * SqlDelight driver. Callers get live Query objects from globalPin or globalPins, and each one
 * registers in one of two copy-on-write listener lists. save and deleteAll run their statement and
 * then notify both lists, so every open pin query re-executes. Selected columns reach the caller's
 * mapper by position, with the joined location id last.
 */
package com.syrefen.db.coredb

import com.syrefen.db.GlobalMapPin2
import com.syrefen.db.GlobalMapPinQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Writes notify the lists through database.globalMapPinQueries, so they reach queries created here
 * only if that property refers to this same instance.
 */
internal class GlobalMapPinQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), GlobalMapPinQueries {
  /**
   * Listeners of GlobalPinsQuery results; the copy-on-write list lets a listener add or remove
   * itself while a notification walks the list.
   */
  internal val globalPinsQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of single-pin GlobalPinQuery results.
   */
  internal val globalPinQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Uses an inner join, so a pin with no matching location row yields no result, which is why
   * locationId is a non-null Long here. Column 8 is read as Long and narrowed with toInt, so a
   * stored 4294967295 comes back as -1.
   */
  override fun <T : Any> globalPin(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      eventId: Long,
      contentLocale: String,
      latitude: Double,
      longitude: Double,
      title: String?,
      text: String?,
      icon: String?,
      color: Int,
      locationId: Long,
    ) -> T
  ): Query<T> = GlobalPinQuery(serverId, eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!.toInt(),
      cursor.getLong(9)!!
    )
  }

  /**
   * The left join keeps pins without a location, giving a null at index 9, so that column is read
   * without !!. A pin joined to several locations yields one row per location.
   */
  override fun <T : Any> globalPins(
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      eventId: Long,
      contentLocale: String,
      latitude: Double,
      longitude: Double,
      title: String?,
      text: String?,
      icon: String?,
      color: Int,
      locationId: Long?,
    ) -> T
  ): Query<T> = GlobalPinsQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!.toInt(),
      cursor.getLong(9)
    )
  }

  override fun deleteAll(eventId: Long, locale: String) {
    // The number identifies this statement to the driver, and notifyQueries reuses the same
    // number.
    driver.execute(1734033619, """
        |DELETE
        |FROM globalMapPin
        |WHERE eventId = ?
        |AND contentLocale = ?
        """.trimMargin(), 2) {
          bindLong(1, eventId)
          bindString(2, locale)
        }
    // Both pin lists are notified because both SELECTs read globalMapPin filtered by eventId and
    // locale.
    notifyQueries(1734033619) {
      database.globalMapPinQueries.globalPinQueries +
        database.globalMapPinQueries.globalPinsQueries
    }
  }

  override fun save(globalMapPin: GlobalMapPin2) {
    // Values bind by position, so they must follow the table's declared column order; a row that
    // conflicts on a unique key is replaced instead of failing.
    driver.execute(430948992, """
        |INSERT OR REPLACE
        |INTO globalMapPin
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindLong(1, globalMapPin.serverId)
          bindLong(2, globalMapPin.eventId)
          bindString(3, globalMapPin.contentLocale)
          bindDouble(4, globalMapPin.latitude)
          bindDouble(5, globalMapPin.longitude)
          bindString(6, globalMapPin.title)
          bindString(7, globalMapPin.text)
          bindString(8, globalMapPin.icon)
          // Color is widened to Long for storage, and both readers narrow it back with toInt.
          bindLong(9, globalMapPin.color.toLong())
        }
    notifyQueries(430948992) {
      database.globalMapPinQueries.globalPinQueries +
        database.globalMapPinQueries.globalPinsQueries
    }
  }

  private inner class GlobalPinQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(globalPinQueries, mapper) {
    /**
     * Binds locale twice: once for the pin's contentLocale and once for the location filter, which
     * also accepts locations whose locale is null.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1814259761, """
    |SELECT
    |  globalMapPin.serverId,
    |  globalMapPin.eventId,
    |  globalMapPin.contentLocale,
    |  globalMapPin.latitude,
    |  globalMapPin.longitude,
    |  globalMapPin.title,
    |  globalMapPin.text,
    |  globalMapPin.icon,
    |  globalMapPin.color,
    |  location.serverId AS locationId
    |FROM globalMapPin
    |JOIN location
    |  ON location.pinId = globalMapPin.serverId
    |WHERE globalMapPin.serverId = ?
    |AND globalMapPin.eventId = ?
    |AND globalMapPin.contentLocale = ?
    |AND (location.locale IS NULL OR location.locale = ?)
    """.trimMargin(), 4, {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
      bindString(4, locale)
    })

    public override fun toString(): String = "GlobalMapPin2.sq:globalPin"
  }

  private inner class GlobalPinsQuery<out T : Any>(
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(globalPinsQueries, mapper) {
    /**
     * WHERE runs after the LEFT JOIN. A pin whose only location has a different non-null locale is
     * dropped entirely, while a pin with no location passes because location.locale is then NULL.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-407477628, """
    |SELECT
    |  globalMapPin.serverId,
    |  globalMapPin.eventId,
    |  globalMapPin.contentLocale,
    |  globalMapPin.latitude,
    |  globalMapPin.longitude,
    |  globalMapPin.title,
    |  globalMapPin.text,
    |  globalMapPin.icon,
    |  globalMapPin.color,
    |  location.serverId AS locationId
    |FROM globalMapPin
    |LEFT JOIN location
    |  ON location.pinId = globalMapPin.serverId
    |WHERE globalMapPin.eventId = ?
    |AND globalMapPin.contentLocale = ?
    |AND (location.locale IS NULL OR location.locale = ?)
    """.trimMargin(), 3, {
      bindLong(1, eventId)
      bindString(2, locale)
      bindString(3, locale)
    })

    public override fun toString(): String = "GlobalMapPin2.sq:globalPins"
  }
}
