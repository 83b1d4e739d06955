/*
 * Stores indoor map pins in SQLite through a SqlDriver and serves them as live SQLDelight queries.
 * save and deleteAll write rows, then notify three listener lists: one held by the indoor map info
 * queries and this class's two lists. indoorPins and indoorPin wrap a caller's mapper in a Query
 * subclass whose execute runs its SQL on each fetch. Each Query is built with one of this class's
 * lists, so the notify calls after a write reach whoever is listening to it.
 */
package com.syrefen.db.coredb

import com.syrefen.db.IndoorMapPin2
import com.syrefen.db.IndoorMapPinQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class IndoorMapPinQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), IndoorMapPinQueries {
  /**
   * Listener list for IndoorPinsQuery instances. copyOnWriteList lets listeners be added or
   * removed while a notification is iterating over the list.
   */
  internal val indoorPinsQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val indoorPinQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Binds all ten values by position with no column names, so the bind order must match the
   * table's column order. A row that conflicts on a unique key is replaced. The Int fields x, y
   * and color are widened to Long for binding.
   */
  override fun save(indoorMapPin: IndoorMapPin2): Unit {
    driver.execute(-1681759952, """
        |INSERT OR REPLACE
        |INTO indoorMapPin
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindLong(1, indoorMapPin.serverId)
          bindLong(2, indoorMapPin.eventId)
          bindString(3, indoorMapPin.contentLocale)
          bindLong(4, indoorMapPin.mapId)
          bindLong(5, indoorMapPin.x.toLong())
          bindLong(6, indoorMapPin.y.toLong())
          bindString(7, indoorMapPin.title)
          bindString(8, indoorMapPin.text)
          bindString(9, indoorMapPin.icon)
          bindLong(10, indoorMapPin.color.toLong())
        }
    // Notifies the queries that read indoor pins, so their listeners refetch after a pin is
    // inserted or replaced.
    notifyQueries(-1681759952) {
      database.indoorMapInfoQueries.mapInfoByPinQueries +
        database.indoorMapPinQueries.indoorPinsQueries +
        database.indoorMapPinQueries.indoorPinQueries
    }
  }

  /**
   * Removes every pin for one event and locale pair. Listeners are notified even when no row
   * matched.
   */
  override fun deleteAll(eventId: Long, locale: String): Unit {
    driver.execute(714100771, """
        |DELETE
        |FROM indoorMapPin
        |WHERE eventId = ?
        |AND contentLocale = ?
        """.trimMargin(), 2) {
          bindLong(1, eventId)
          bindString(2, locale)
        }
    notifyQueries(714100771) {
      database.indoorMapInfoQueries.mapInfoByPinQueries +
        database.indoorMapPinQueries.indoorPinsQueries +
        database.indoorMapPinQueries.indoorPinQueries
    }
  }

  /**
   * The mapper receives nine columns in SELECT order. Columns 0 to 3 and 7 are forced non-null and
   * the Int fields are narrowed with toInt. locationId stays nullable because the LEFT JOIN yields
   * NULL for a pin that has no location row.
   */
  override fun <T : Any> indoorPins(
    mapId: Long,
    eventId: Long,
    locale: String,
    mapper: (serverId: Long, mapId: Long, x: Int, y: Int, title: String?, text: String?, icon: String?, color: Int, locationId: Long?) -> T
  ): Query<T> = IndoorPinsQuery(mapId, eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!.toInt(),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)
    )
  }

  /**
   * Unlike indoorPins, this filters on location.pinId and indoorMapPin.mapId instead of the
   * indoorMapToPin link. It uses an inner JOIN on location, so only pins that have a location row
   * are returned, and locationId is read with !!.
   */
  override fun <T : Any> indoorPin(
    pinId: Long?,
    mapId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      mapId: Long,
      x: Int,
      y: Int,
      title: String?,
      text: String?,
      icon: String?,
      color: Int,
      locationId: Long
    ) -> T
  ): Query<T> = IndoorPinQuery(pinId, mapId, eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!.toInt(),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!!
    )
  }

  private inner class IndoorPinsQuery<out T : Any>(
    @JvmField public val mapId: Long,
    @JvmField public val eventId: Long,
    @JvmField public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(indoorPinsQueries, mapper) {
    /**
     * locale is bound twice: once for the pin's contentLocale and once for location.locale.
     * Locations with a NULL locale also pass. For example, a pin with one NULL-locale location and
     * one matching-locale location yields two rows that differ in locationId. DISTINCT only
     * collapses rows that are fully identical.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-310675484, """
    |SELECT DISTINCT
    |  indoorMapPin.serverId,
    |  indoorMapPin.mapId,
    |  indoorMapPin.x,
    |  indoorMapPin.y,
    |  indoorMapPin.title,
    |  indoorMapPin.text,
    |  indoorMapPin.icon,
    |  indoorMapPin.color,
    |  location.serverId AS locationId
    |FROM indoorMapPin
    |JOIN indoorMapToPin
    |  ON indoorMapToPin.pinId = indoorMapPin.serverId
    |LEFT JOIN location
    |  ON location.pinId = indoorMapPin.serverId
    |WHERE indoorMapToPin.mapId = ?
    |AND indoorMapPin.eventId = ?
    |AND indoorMapPin.contentLocale = ?
    |AND (location.locale IS NULL OR location.locale = ?)
    """.trimMargin(), 4) {
      bindLong(1, mapId)
      bindLong(2, eventId)
      bindString(3, locale)
      bindString(4, locale)
    }

    override fun toString(): String = "IndoorMapPin2.sq:indoorPins"
  }

  /**
   * execute passes null as the statement identifier because the SQL text changes with pinId ("IS"
   * or "="), so no single cached statement fits both forms.
   */
  private inner class IndoorPinQuery<out T : Any>(
    @JvmField public val pinId: Long?,
    @JvmField public val mapId: Long,
    @JvmField public val eventId: Long,
    @JvmField public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(indoorPinQueries, mapper) {
    // A null pinId needs "IS", since "= NULL" never matches in SQL.
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT
    |  indoorMapPin.serverId,
    |  indoorMapPin.mapId,
    |  indoorMapPin.x,
    |  indoorMapPin.y,
    |  indoorMapPin.title,
    |  indoorMapPin.text,
    |  indoorMapPin.icon,
    |  indoorMapPin.color,
    |  location.serverId AS locationId
    |FROM indoorMapPin
    |JOIN location
    |  ON location.pinId = indoorMapPin.serverId
    |WHERE location.pinId ${ if (pinId == null) "IS" else "=" } ?
    |AND indoorMapPin.mapId = ?
    |AND indoorMapPin.eventId = ?
    |AND indoorMapPin.contentLocale = ?
    |AND (location.locale IS NULL OR location.locale = ?)
    """.trimMargin(), 5) {
      // When pinId is null this binds SQL NULL, which pairs with the "IS" form of the WHERE
      // clause.
      bindLong(1, pinId)
      bindLong(2, mapId)
      bindLong(3, eventId)
      bindString(4, locale)
      bindString(5, locale)
    }

    override fun toString(): String = "IndoorMapPin2.sq:indoorPin"
  }
}
