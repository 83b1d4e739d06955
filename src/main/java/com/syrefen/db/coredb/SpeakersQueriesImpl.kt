/*
 * Reads and writes the speaker table. Inserts replace a whole row and deletes clear one event and
 * locale. Reads come back as observable queries that page through every speaker, only a device's
 * favourited speakers, or full-text search matches, and each row carries that device's favourite
 * flag. Each read method wraps its SQL in an inner Query subclass that registers in one of the
 * four listener lists held here. Each write runs its statement and then calls notifyQueries with
 * those lists plus lists owned by other query objects on the database, so their listeners can
 * re-run. The column order of every SELECT must match the cursor indexes that the mappers read.
 */
package com.syrefen.db.coredb

import com.syrefen.db.FavoriteType
import com.syrefen.db.Speaker
import com.syrefen.db.AdvertisementSearchQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Uses the database for two things: the favourite type adapter and the listener lists of other
 * query objects, which it notifies after each write.
 */
internal class SpeakersQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AdvertisementSearchQueries {
  /**
   * Registry for live AllSpeakersQuery instances, handed to Query so listeners can be added and
   * removed while a notification walks the list.
   */
  internal val allSpeakersQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val favoriteSpeakersQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val searchSpeakerIdsQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val searchSpeakersQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads the ten selected columns by index. It asserts non-null only for id, eventId, locale and
   * the two flags, since the name, company, position and thumbnail columns may be null. A flag is
   * true only for 1, so a stored 0 or 2 gives false.
   */
  override fun <T : Any> searchSpeakers(
    eventId: Long,
    deviceId: String,
    type: FavoriteType,
    query: String,
    locale: String,
    limit: Long,
    offset: Long,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      authorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T> = SearchSpeakersQuery(eventId, deviceId, type, query, locale, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * INSERT OR REPLACE swaps out any existing row that conflicts on a key, so re-inserting a
   * speaker with the same id updates it. The VALUES list has no column names, so the ten binds
   * must follow the table's declared column order.
   */
  override fun insert(speaker: Speaker) {
    driver.execute(1205665204, """
        |INSERT OR REPLACE
        |INTO speaker
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindLong(1, speaker.id)
          bindLong(2, speaker.eventId)
          bindString(3, speaker.locale)
          bindString(4, speaker.firstName)
          bindString(5, speaker.lastName)
          bindString(6, speaker.company)
          bindString(7, speaker.position)
          bindString(8, speaker.thumbnail)
          // Booleans are stored as 1 or 0, which matches the == 1L reads above and the hidden = 0
          // filters in every SELECT.
          bindLong(9, if (speaker.authorized) 1L else 0L)
          bindLong(10, if (speaker.hidden) 1L else 0L)
        }
    // Every listed query set is re-notified after the write, so observers of the schedule,
    // session details and speaker lists re-run against the new rows.
    notifyQueries(1205665204) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleSpeakerQueries +
        database.sessionDetailsQueries.speakerQueries +
        database.reminderQueries.sessionBySpeakerTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.searchSpeakerIdsQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * Uses the same full-text and event/locale filter as searchSpeakers but returns only ids, with
   * no paging, ordering or favourite lookup.
   */
  override fun searchSpeakerIds(
    query: String,
    eventId: Long,
    locale: String
  ): Query<Long> = SearchSpeakerIdsQuery(query, eventId, locale) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes every row for the event and locale, hidden ones included, then notifies the same lists
   * as insert.
   */
  override fun delete(eventId: Long, locale: String) {
    driver.execute(1053999270, """
        |DELETE
        |FROM speaker
        |WHERE speaker.eventId = ?
        |AND speaker.locale = ?
        """.trimMargin(), 2) {
          bindLong(1, eventId)
          bindString(2, locale)
        }
    notifyQueries(1053999270) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleSpeakerQueries +
        database.sessionDetailsQueries.speakerQueries +
        database.reminderQueries.sessionBySpeakerTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.searchSpeakerIdsQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * Unlike searchSpeakers, there is no text filter. Hidden rows are still excluded and results are
   * paged.
   */
  override fun <T : Any> allSpeakers(
    eventId: Long,
    deviceId: String,
    type: FavoriteType,
    locale: String,
    limit: Long,
    offset: Long,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      authorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T> = AllSpeakersQuery(eventId, deviceId, type, locale, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * The parameter order here is eventId, locale, deviceId, type, which differs from allSpeakers.
   * Named arguments help avoid swapping the two strings.
   */
  override fun <T : Any> favoriteSpeakers(
    eventId: Long,
    locale: String,
    deviceId: String,
    type: FavoriteType,
    limit: Long,
    offset: Long,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      authorized: Boolean,
      favorite: Boolean
    ) -> T
  ): Query<T> = FavoriteSpeakersQuery(eventId, locale, deviceId, type, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * Each call to execute re-runs the SQL with the captured arguments, so a re-run after
   * notification sees fresh rows.
   */
  private inner class SearchSpeakersQuery<out T : Any>(
    public val eventId: Long,
    public val deviceId: String,
    public val type: FavoriteType,
    public val query: String,
    public val locale: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(searchSpeakersQueries, mapper) {
    /**
     * The speaker_fts join links each full-text row to its speaker through docid = rowid. DISTINCT
     * keeps one result per speaker row. The favourite subquery has to match the event, the device,
     * the encoded type, and a favourite that is not soft-deleted. Paging example: limit 20 with
     * offset 40 returns the 41st to 60th rows in case-insensitive lastName, then firstName, order.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1140281879, """
    |SELECT DISTINCT
    |  speaker.id,
    |  speaker.eventId,
    |  speaker.locale,
    |  speaker.firstName,
    |  speaker.lastName,
    |  speaker.company,
    |  speaker.position,
    |  speaker.thumbnail,
    |  speaker.authorized,
    |  EXISTS(
    |    SELECT 1
    |    FROM favorite
    |    WHERE favorite.entityId = speaker.id
    |    AND favorite.eventId = ?
    |    AND favorite.deviceId = ?
    |    AND favorite.isDeleted = 0
    |    AND favorite.type = ?
    |  ) AS favorite
    |FROM speaker
    |JOIN speaker_fts
    |  ON speaker_fts.docid = speaker.rowid
    |  AND speaker_fts MATCH ?
    |WHERE speaker.eventId = ?
    |AND speaker.locale = ?
    |AND speaker.hidden = 0
    |ORDER BY
    |  speaker.lastName COLLATE NOCASE ASC,
    |  speaker.firstName COLLATE NOCASE ASC
    |LIMIT ?
    |OFFSET ?
    """.trimMargin(), 8) {
      // Binds follow the order of the ? marks in the text. eventId appears twice, once in the
      // subquery and once in the outer WHERE.
      bindLong(1, eventId)
      bindString(2, deviceId)
      // The type is encoded through the favourite adapter so it compares equal to the stored
      // favorite.type value.
      bindString(3, database.favoriteAdapter.typeAdapter.encode(type))
      // The search string goes to MATCH unchanged, so SQLite's full-text query syntax applies to
      // it.
      bindString(4, query)
      bindLong(5, eventId)
      bindString(6, locale)
      bindLong(7, limit)
      bindLong(8, offset)
    }

    override fun toString(): String = "Speakers.sq:searchSpeakers"
  }

  private inner class SearchSpeakerIdsQuery<out T : Any>(
    public val query: String,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(searchSpeakerIdsQueries, mapper) {
    /**
     * The result has no ORDER BY and no LIMIT, so the row order is whatever SQLite produces.
     */
    override fun execute(): SqlCursor = driver.executeQuery(594188092, """
    |SELECT DISTINCT
    |  speaker.id
    |FROM speaker
    |JOIN speaker_fts
    |  ON speaker_fts.docid = speaker.rowid
    |  AND speaker_fts MATCH ?
    |WHERE speaker.eventId = ?
    |AND speaker.locale = ?
    |AND speaker.hidden = 0
    """.trimMargin(), 3) {
      bindString(1, query)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "Speakers.sq:searchSpeakerIds"
  }

  private inner class AllSpeakersQuery<out T : Any>(
    public val eventId: Long,
    public val deviceId: String,
    public val type: FavoriteType,
    public val locale: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(allSpeakersQueries, mapper) {
    /**
     * There is no join here, so each speaker row appears at most once without DISTINCT. The
     * favourite flag comes from the same correlated subquery as in the search query.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-979847430, """
    |SELECT
    |  speaker.id,
    |  speaker.eventId,
    |  speaker.locale,
    |  speaker.firstName,
    |  speaker.lastName,
    |  speaker.company,
    |  speaker.position,
    |  speaker.thumbnail,
    |  speaker.authorized,
    |  EXISTS(
    |    SELECT 1
    |    FROM favorite
    |    WHERE favorite.entityId = speaker.id
    |    AND favorite.eventId = ?
    |    AND favorite.deviceId = ?
    |    AND favorite.isDeleted = 0
    |    AND favorite.type = ?
    |  ) AS favorite
    |FROM speaker
    |WHERE speaker.eventId = ?
    |AND speaker.locale = ?
    |AND speaker.hidden = 0
    |ORDER BY
    |  speaker.lastName COLLATE NOCASE ASC,
    |  speaker.firstName COLLATE NOCASE ASC
    |LIMIT ?
    |OFFSET ?
    """.trimMargin(), 7) {
      bindLong(1, eventId)
      bindString(2, deviceId)
      bindString(3, database.favoriteAdapter.typeAdapter.encode(type))
      bindLong(4, eventId)
      bindString(5, locale)
      bindLong(6, limit)
      bindLong(7, offset)
    }

    override fun toString(): String = "Speakers.sq:allSpeakers"
  }

  private inner class FavoriteSpeakersQuery<out T : Any>(
    public val eventId: Long,
    public val locale: String,
    public val deviceId: String,
    public val type: FavoriteType,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteSpeakersQueries, mapper) {
    /**
     * The outer EXISTS filter already keeps only favourited speakers, so EXISTS(SELECT 1) just
     * fills the favourite column with 1 for every row. That keeps the column layout identical to
     * the other two list queries, so the mappers stay aligned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-348033205, """
    |SELECT
    |  speaker.id,
    |  speaker.eventId,
    |  speaker.locale,
    |  speaker.firstName,
    |  speaker.lastName,
    |  speaker.company,
    |  speaker.position,
    |  speaker.thumbnail,
    |  speaker.authorized,
    |  EXISTS(SELECT 1) AS favorite
    |FROM speaker
    |WHERE speaker.eventId = ?
    |AND speaker.locale = ?
    |AND speaker.hidden = 0
    |AND EXISTS(
    |  SELECT 1
    |  FROM favorite
    |  WHERE favorite.entityId = speaker.id
    |  AND favorite.eventId = ?
    |  AND favorite.deviceId = ?
    |  AND favorite.isDeleted = 0
    |  AND favorite.type = ?
    |)
    |ORDER BY
    |  speaker.lastName COLLATE NOCASE ASC,
    |  speaker.firstName COLLATE NOCASE ASC
    |LIMIT ?
    |OFFSET ?
    """.trimMargin(), 7) {
      // The SQL puts eventId and locale first and the subquery's event, device and type after, so
      // the bind order differs from the other list queries.
      bindLong(1, eventId)
      bindString(2, locale)
      bindLong(3, eventId)
      bindString(4, deviceId)
      bindString(5, database.favoriteAdapter.typeAdapter.encode(type))
      bindLong(6, limit)
      bindLong(7, offset)
    }

    /**
     * Label returned when the query object is printed, for example in logs.
     */
    override fun toString(): String = "Speakers.sq:favoriteSpeakers"
  }
}
