/*
 * Wraps the session table in typed SQL: four kinds of reads, an insert and two deletes, each run
 * through the shared SqlDriver. Each read method builds one of the private Query subclasses below,
 * which keeps its bound parameters and reruns its SQL on every execute(). The mapping lambda turns
 * cursor columns into values, with dates decoded through the session adapters on the database
 * object. Each write runs its statement, then calls notifyQueries with the query lists of several
 * other query classes, so that listeners on those lists hear of the change. The Query lists
 * declared here are the ones the matching Query subclasses register in.
 */
package com.syrefen.db.coredb

import com.syrefen.db.FavoriteSession
import com.syrefen.db.FavoriteType
import com.syrefen.db.Session2
import com.syrefen.db.SessionQueries
import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.Date

/**
 * Extends TransacterImpl on the same driver that runs the statements, so the inserts and deletes
 * here can run inside one transaction.
 */
internal class SessionQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), SessionQueries {
  /**
   * Each list is passed to the base Query of one subclass. favoriteSessionTables goes with
   * FavoriteSessionQuery, sessionBySpeakerTables with SessionBySpeakerQuery, daysTables with
   * DaysQuery, and the two firstXOfDay lists with the matching StartDateUtc queries.
   */
  val favoriteSessionTables: MutableList<Query<*>> = copyOnWriteList()

  val sessionTables: MutableList<Query<*>> = copyOnWriteList()

  val sessionBySpeakerTables: MutableList<Query<*>> = copyOnWriteList()

  val daysTables: MutableList<Query<*>> = copyOnWriteList()

  val firstSessionOfDayTables: MutableList<Query<*>> = copyOnWriteList()

  val firstReportOfDayTables: MutableList<Query<*>> = copyOnWriteList()

  val eventTables: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Gives the UTC start of the earliest session of the event and locale that starts at or after
   * day. If none qualifies, the query gives no row. The column is read with !!, so a NULL would
   * throw.
   */
  override fun findUpdateTime(
    eventId: Long,
    locale: String,
    day: Date
  ): Query<Date> = FirstSessionOfDayStartDateUtcQuery(eventId, locale, day) { cursor ->
    database.sessionAdapter.startDateUtcAdapter.decode(
        cursor.getLong(0)!!)
  }

  /**
   * The mapper gets columns in SELECT order: title, local start, UTC start, locale, the favorite's
   * eventId, and entityId, which is the session's serverId.
   */
  override fun <T : Any> createFavoriteSessionQuery(
    deviceId: String,
    favoriteTypeSession: FavoriteType,
    sessionStyleReport: SessionStyle,
    sessionStyleEvent: SessionStyle,
    mapper: (
      String,
      Date,
      Date,
      String,
      Long,
      Long
    ) -> T
  ): Query<T> = FavoriteSessionQuery(deviceId, favoriteTypeSession, sessionStyleReport,
      sessionStyleEvent) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.sessionAdapter.startDateAdapter.decode(cursor.getLong(1)!!),
      database.sessionAdapter.startDateUtcAdapter.decode(cursor.getLong(2)!!),
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  /**
   * The mapper gets serverId, title and local start date of each distinct session matching the
   * groups, speaker, event and locale. Rows come ordered by start date, then title.
   */
  override fun <T : Any> selectMapped(
    groups: Collection<Long>,
    speakerId: Long,
    locale: String,
    eventId: Long,
    mapper: (Long, String, Date) -> T
  ): Query<T> = SessionBySpeakerQuery(groups, speakerId, locale, eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      database.sessionAdapter.startDateAdapter.decode(cursor.getLong(2)!!)
    )
  }

  override fun deleteSession(eventId: Long, locale: String) {
    // Removes every session row of one event in one locale. Rows of other locales of the same
    // event stay.
    driver.execute(-386432149, """
    |DELETE
    |FROM session
    |WHERE session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    // Every query that reads the session table is refreshed
    notifyQueries(-386432149) {
      database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleDaysCountQueries +
        database.sessionDetailsQueries.headerQueries +
        database.sessionDetailsQueries.detailsQueries +
        database.sessionDetailsQueries.styleQueries +
        database.sessionDetailsQueries.nameQueries +
        database.sessionDetailsQueries.calendarInfoQueries +
        database.reminderQueries.favoriteSessionTables +
        database.reminderQueries.sessionBySpeakerTables +
        database.reminderQueries.daysTables +
        database.reminderQueries.firstSessionOfDayTables +
        database.reminderQueries.firstReportOfDayTables +
        database.sessionQueries.countOfSessionsQueries
    }
  }

  override fun deleteSessions(
    eventId: Long,
    locale: String,
    sessionsToKeep: Collection<Long>
  ) {
    // The keep-list becomes inline placeholders, so the SQL text changes with its size. That is
    // why null is passed as the statement identifier rather than a fixed one.
    val sessionsToKeepIndexes = createArguments(sessionsToKeep.size)
    driver.execute(null, """
    |DELETE
    |FROM session
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.serverId NOT IN $sessionsToKeepIndexes
    """.trimMargin(), 2 + sessionsToKeep.size) {
      bindLong(1, eventId)
      bindString(2, locale)
      // Keep-list ids fill placeholders from 3 on, after eventId and locale. For keep [10, 11, 12]
      // they go to 3, 4 and 5, for 5 bound arguments in all, matching 2 + size.
      sessionsToKeep.forEachIndexed { _i, _t ->
        bindLong(3 + _i, _t)
      }
    }
    // Every query that reads the session table is refreshed
    notifyQueries(2093742180) {
      database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleDaysCountQueries +
        database.sessionDetailsQueries.headerQueries +
        database.sessionDetailsQueries.detailsQueries +
        database.sessionDetailsQueries.styleQueries +
        database.sessionDetailsQueries.nameQueries +
        database.sessionDetailsQueries.calendarInfoQueries +
        database.reminderQueries.favoriteSessionTables +
        database.reminderQueries.sessionBySpeakerTables +
        database.reminderQueries.daysTables +
        database.reminderQueries.firstSessionOfDayTables +
        database.reminderQueries.firstReportOfDayTables +
        database.sessionQueries.countOfSessionsQueries
    }
  }

  /**
   * Returns the local startDate of every session in the event and locale, one per session. The SQL
   * has no ORDER BY and no DISTINCT, so order is not fixed and equal dates repeat.
   */
  override fun findStartDate(eventId: Long, locale: String): Query<Date> =
      DaysQuery(eventId, locale) { cursor ->
    database.sessionAdapter.startDateAdapter.decode(cursor.getLong(0)!!)
  }

  /**
   * Passes the FavoriteSession constructor as the mapper, so its parameters must take the six
   * columns in the order createFavoriteSessionQuery gives them.
   */
  override fun findFavoriteSessions(
    deviceId: String,
    favoriteTypeSession: FavoriteType,
    sessionStyleReport: SessionStyle,
    sessionStyleEvent: SessionStyle
  ): Query<FavoriteSession> = createFavoriteSessionQuery(deviceId, favoriteTypeSession,
      sessionStyleReport, sessionStyleEvent, ::FavoriteSession)

  /**
   * Like findUpdateTime, but only sessions whose style encodes to the same value as
   * sessionReportStyle count.
   */
  override fun findEndDate(
    eventId: Long,
    locale: String,
    day: Date,
    sessionReportStyle: SessionStyle
  ): Query<Date> = FirstReportOfDayStartDateUtcQuery(eventId, locale, day, sessionReportStyle) {
      cursor ->
    database.sessionAdapter.startDateUtcAdapter.decode(
        cursor.getLong(0)!!)
  }

  override fun insertSession(session: Session2) {
    // INSERT OR REPLACE swaps out a row that clashes on a unique key. The 14 values are bound by
    // position, so their order must follow the session table's column order.
    driver.execute(-293399708, """
      |INSERT OR REPLACE INTO session VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 14) {
      bindLong(1, session.serverId)
      bindLong(2, session.eventId)
      bindString(3, session.locale)
      bindString(4, session.title)
      // Dates go through the session adapters and are stored as longs. Decoding with the same
      // adapter gives the Date back.
      bindLong(5, database.sessionAdapter.startDateAdapter.encode(session.startDate))
      bindLong(6, database.sessionAdapter.startDateUtcAdapter.encode(session.startDateUtc))
      bindLong(7, database.sessionAdapter.endDateAdapter.encode(session.endDate))
      bindLong(8, database.sessionAdapter.endDateUtcAdapter.encode(session.endDateUtc))
      bindString(9, session.icon)
      bindString(10, session.thumbnail)
      bindString(11, session.image)
      bindString(12, session.description)
      // Style is stored as its encoded string. The style filters in the queries below encode their
      // argument the same way, so the strings compare equal.
      bindString(13, database.sessionAdapter.styleAdapter.encode(session.style))
      bindLong(14, database.sessionAdapter.settingsAdapter.encode(session.settings))
    }
    // Every query that reads the session table is refreshed
    notifyQueries(-293399708) {
      database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleDaysCountQueries +
        database.sessionDetailsQueries.headerQueries +
        database.sessionDetailsQueries.detailsQueries +
        database.sessionDetailsQueries.styleQueries +
        database.sessionDetailsQueries.nameQueries +
        database.sessionDetailsQueries.calendarInfoQueries +
        database.reminderQueries.favoriteSessionTables +
        database.reminderQueries.sessionBySpeakerTables +
        database.reminderQueries.daysTables +
        database.reminderQueries.firstSessionOfDayTables +
        database.reminderQueries.firstReportOfDayTables +
        database.sessionQueries.countOfSessionsQueries
    }
  }

  /**
   * Holds the arguments of createFavoriteSessionQuery, so that each execute() binds the same
   * values again.
   */
  private inner class FavoriteSessionQuery<out T : Any>(
    @JvmField
    val deviceId: String,
    @JvmField
    val favoriteTypeSession: FavoriteType,
    @JvmField
    val sessionStyleReport: SessionStyle,
    @JvmField
    val sessionStyleEvent: SessionStyle,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteSessionTables, mapper) {
    /**
     * Favorite conditions sit in the JOIN: a session appears once per matching favorite of this
     * device and type that is not marked deleted. The WHERE keeps sessions of either of the two
     * styles.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1395603185, """
    |SELECT
    |  session.title,
    |  session.startDate,
    |  session.startDateUtc,
    |  session.locale,
    |  favorite.eventId,
    |  favorite.entityId
    |FROM session
    |JOIN favorite
    |  ON favorite.entityId = session.serverId
    |  AND favorite.deviceId = ?
    |  AND favorite.type = ?
    |  AND favorite.isDeleted = 0
    |WHERE session.style = ?
    |OR session.style = ?
    """.trimMargin(), 4) {
      bindString(1, deviceId)
      bindString(2, database.favoriteAdapter.typeAdapter.encode(favoriteTypeSession))
      bindString(3, database.sessionAdapter.styleAdapter.encode(sessionStyleReport))
      bindString(4, database.sessionAdapter.styleAdapter.encode(sessionStyleEvent))
    }

    override fun toString(): String = "Session.sq:favoriteSession"
  }

  private inner class SessionBySpeakerQuery<out T : Any>(
    @JvmField
    val groups: Collection<Long>,
    @JvmField
    val speakerId: Long,
    @JvmField
    val locale: String,
    @JvmField
    val eventId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(sessionBySpeakerTables, mapper) {
    /**
     * Group ids are bound inline as placeholders, so the SQL depends on groups.size and no fixed
     * statement identifier is used. DISTINCT is there because a session in several of the given
     * groups would otherwise give one row per matching group.
     */
    override fun execute(): SqlCursor {
      val groupIdsIndexes = createArguments(groups.size)
      return driver.executeQuery(null, """
      |SELECT DISTINCT
      |  session.serverId,
      |  session.title,
      |  session.startDate
      |FROM session
      |JOIN sessionGroup
      |  ON sessionGroup.sessionId = session.serverId
      |  AND sessionGroup.groupId IN $groupIdsIndexes
      |JOIN sessionSpeaker
      |  ON sessionSpeaker.sessionId = session.serverId
      |JOIN speaker
      |  ON speaker.id = ?
      |  AND speaker.id = sessionSpeaker.attendeeId
      |  AND speaker.locale = ?
      |WHERE session.eventId = ?
      |AND session.locale = ?
      |ORDER BY session.startDate ASC, session.title ASC
      """.trimMargin(), 4 + groups.size) {
        // Groups take the first placeholders, and the four scalars follow. For groups {7, 9}: 1=7,
        // 2=9, 3=speakerId, 4=locale, 5=eventId, 6=locale, so 6 = 4 + groups.size.
        groups.forEachIndexed { _i, _t ->
          bindLong(1 + _i, _t)
        }
        // The locale is bound for both the speaker and the session
        bindLong(1 + groups.size, speakerId)
        bindString(2 + groups.size, locale)
        bindLong(3 + groups.size, eventId)
        bindString(4 + groups.size, locale)
      }
    }

    override fun toString(): String = "Session.sq:sessionBySpeaker"
  }

  private inner class DaysQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(daysTables, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1885564866, """
    |SELECT session.startDate
    |FROM session
    |WHERE session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "Session.sq:days"
  }

  private inner class FirstSessionOfDayStartDateUtcQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    @JvmField
    val day: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(firstSessionOfDayTables, mapper) {
    /**
     * The day is encoded with the UTC adapter and compared with startDateUtc as a long. ORDER BY
     * ascending with LIMIT 1 picks the earliest qualifying session.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2047817464, """
    |SELECT session.startDateUtc
    |FROM session
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDateUtc >= ?
    |ORDER BY session.startDateUtc ASC LIMIT 1
    """.trimMargin(), 3) {
      bindLong(1, eventId)
      bindString(2, locale)
      bindLong(3, database.sessionAdapter.startDateUtcAdapter.encode(day))
    }

    override fun toString(): String = "Session.sq:firstSessionOfDayStartDateUtc"
  }

  private inner class FirstReportOfDayStartDateUtcQuery<out T : Any>(
    @JvmField
    val eventId: Long,
    @JvmField
    val locale: String,
    @JvmField
    val day: Date,
    @JvmField
    val sessionReportStyle: SessionStyle,
    mapper: (SqlCursor) -> T
  ) : Query<T>(firstReportOfDayTables, mapper) {
    /**
     * Same search as the first-session query, with one more style condition. The style is bound as
     * its encoded string in the fourth position.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-509710848, """
    |SELECT session.startDateUtc
    |FROM session
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDateUtc >= ?
    |AND session.style = ?
    |ORDER BY session.startDateUtc ASC LIMIT 1
    """.trimMargin(), 4) {
      bindLong(1, eventId)
      bindString(2, locale)
      bindLong(3, database.sessionAdapter.startDateUtcAdapter.encode(day))
      bindString(4, database.sessionAdapter.styleAdapter.encode(sessionReportStyle))
    }

    override fun toString(): String = "Session.sq:firstReportOfDayStartDateUtc"
  }
}
