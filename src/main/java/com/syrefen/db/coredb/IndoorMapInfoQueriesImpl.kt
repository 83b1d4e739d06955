/*
 * Reads and writes the indoorMapInfo table through SQLDelight: two writes (delete all rows for an
 * event and locale, and insert-or-replace one row) and three reads (every map of an event and
 * locale, one map by id, one map found through a pin). Each read returns a Query that registers in
 * one of three listener lists. After each write runs its statement, it notifies all three lists so
 * that observed queries run again. Reads hand columns to a caller mapper in the fixed order
 * serverId, imagePath, width, height, narrowing stored longs to Int.
 */
package com.syrefen.db.coredb

import com.syrefen.db.IndoorMapInfo2
import com.syrefen.db.IndoorMapInfo3
import com.syrefen.db.IndoorMapQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class IndoorMapInfoQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), IndoorMapQueries {
  /**
   * Each list holds the live Query objects of one read kind, passed to the Query base class;
   * writes hand these lists to notifyQueries.
   */
  internal val indoorMapsInfosQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val mapInfoByMapIdQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val mapInfoByPinQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll(eventId: Long, locale: String) {
    // The integer is the statement identifier SQLDelight uses to cache the prepared statement, and
    // the same identifier is passed to notifyQueries below.
    driver.execute(-2_106_287_478, """
    |DELETE
    |FROM indoorMapInfo
    |WHERE eventId = ?
    |AND contentLocale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    notifyQueries(-2_106_287_478) {
      // Notifies the pin-join query too, because removing a map row changes what a pin lookup can
      // find.
      database.indoorMapInfoQueries.indoorMapsInfosQueries +
        database.indoorMapInfoQueries.mapInfoByMapIdQueries +
        database.indoorMapInfoQueries.mapInfoByPinQueries
    }
  }

  override fun save(indoorMapInfo: IndoorMapInfo2) {
    // The positional VALUES list depends on the table's column order matching the bind order:
    // serverId, eventId, contentLocale, imagePath, width, height. A row that conflicts on a unique
    // key is replaced rather than rejected.
    driver.execute(1_460_990_569, """
    |INSERT OR REPLACE
    |INTO indoorMapInfo
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindLong(1, indoorMapInfo.serverId)
      bindLong(2, indoorMapInfo.eventId)
      bindString(3, indoorMapInfo.contentLocale)
      bindString(4, indoorMapInfo.imagePath)
      // Width and height are widened to Long for SQLite INTEGER storage; the readers narrow them
      // back with toInt.
      bindLong(5, indoorMapInfo.width.toLong())
      bindLong(6, indoorMapInfo.height.toLong())
    }
    notifyQueries(1_460_990_569) {
      database.indoorMapInfoQueries.indoorMapsInfosQueries +
        database.indoorMapInfoQueries.mapInfoByMapIdQueries +
        database.indoorMapInfoQueries.mapInfoByPinQueries
    }
  }

  /**
   * Columns 0, 2 and 3 are read with !!, so a NULL there throws; only imagePath may reach the
   * mapper as null.
   */
  override fun <T : Any> mapInfoByPin(
    pinId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      imagePath: String?,
      width: Int,
      height: Int
    ) -> T
  ): Query<T> = MapInfoByPinQuery(pinId, eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!.toInt()
    )
  }

  /**
   * Delegates to the generic overload, using the IndoorMapInfo3 constructor as the mapper.
   */
  override fun indoorMapsInfos(eventId: Long, locale: String): Query<IndoorMapInfo3> =
      indoorMapsInfos(eventId, locale) { serverId, imagePath, width, height ->
    IndoorMapInfo3(
      serverId,
      imagePath,
      width,
      height
    )
  }

  override fun <T : Any> mapInfoByMapId(
    mapId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      imagePath: String?,
      width: Int,
      height: Int
    ) -> T
  ): Query<T> = MapInfoByMapIdQuery(mapId, eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!.toInt()
    )
  }

  override fun <T : Any> indoorMapsInfos(
    eventId: Long,
    locale: String,
    mapper: (
      id: Long,
      imagePath: String?,
      width: Int,
      height: Int
    ) -> T
  ): Query<T> = IndoorMapsInfosQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!.toInt()
    )
  }

  /**
   * The filter values are kept as fields because the Query base calls execute again on each re-run
   * after a notification.
   */
  private inner class IndoorMapsInfosQuery<out T : Any>(
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(indoorMapsInfosQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(33_323_951, """
        |SELECT
        |  serverId,
        |  imagePath,
        |  width,
        |  height
        |FROM indoorMapInfo
        |WHERE eventId = ?
        |AND contentLocale = ?
        """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "IndoorMapInfo.sq:indoorMapsInfos"
  }

  private inner class MapInfoByMapIdQuery<out T : Any>(
    val mapId: Long,
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapInfoByMapIdQueries, mapper) {
    /**
     * serverId is filtered together with event and locale, and LIMIT 1 caps the result at one row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_708_038_174, """
        |SELECT
        |  indoorMapInfo.serverId,
        |  indoorMapInfo.imagePath,
        |  indoorMapInfo.width,
        |  indoorMapInfo.height
        |FROM indoorMapInfo
        |WHERE serverId = ?
        |AND eventId = ?
        |AND contentLocale = ?
        |LIMIT 1
        """.trimMargin(), 3) {
      bindLong(1, mapId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "IndoorMapInfo.sq:mapInfoByMapId"
  }

  private inner class MapInfoByPinQuery<out T : Any>(
    val pinId: Long,
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapInfoByPinQueries, mapper) {
    /**
     * The pin's mapId links it to the map's serverId; for example, pin 7 with mapId 3 in locale
     * "en" returns the map row with serverId 3 for that event and "en".
     */
    override fun execute(): SqlCursor = driver.executeQuery(-596_186_976, """
        |SELECT
        |  indoorMapInfo.serverId,
        |  indoorMapInfo.imagePath,
        |  indoorMapInfo.width,
        |  indoorMapInfo.height
        |FROM indoorMapInfo
        |JOIN indoorMapPin
        |  ON indoorMapPin.mapId = indoorMapInfo.serverId
        |WHERE indoorMapPin.serverId = ?
        |AND indoorMapInfo.eventId = ?
        |AND indoorMapInfo.contentLocale = ?
        |AND indoorMapPin.contentLocale = ?
        |LIMIT 1
        """.trimMargin(), 4) {
      bindLong(1, pinId)
      bindLong(2, eventId)
      // The same locale filters both the map and the pin table
      bindString(3, locale)
      bindString(4, locale)
    }

    override fun toString(): String = "IndoorMapInfo.sq:mapInfoByPin"
  }
}
