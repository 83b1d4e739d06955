/*
 * Stores and reads tag rows, keyed by event id, server id and locale, through a SqlDriver. Each
 * read method builds one of three inner Query classes that run a parameterised SELECT and register
 * in a matching listener list. The write methods insert or delete rows, then call notifyQueries
 * with a fixed set of listener lists gathered from query objects on the shared database, so
 * registered live queries re-run. Reads and inserts both depend on the column order serverId,
 * eventId, locale, name, color, visibility.
 */
package com.syrefen.db.coredb

import com.syrefen.db.Tag2
import com.syrefen.db.TagQueries2
import com.syrefen.db.TagVisibility
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

/**
 * Gets notifyQueries from TransacterImpl; the database reference supplies the visibility adapter
 * and the query objects whose listener lists each write notifies.
 */
internal class TagQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TagQueries2 {
  /**
   * Listener list handed to every TagNameQuery; copyOnWriteList lets listeners change while a
   * notification is iterating over it.
   */
  internal val tagNameQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to every TagsQuery.
   */
  internal val tagsQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to every TagsCountQuery.
   */
  internal val tagsCountQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Default mapping that builds a Tag2 from the six columns in table order.
   */
  override fun tags(
    eventId: Long,
    locale: String,
    serverId: Long
  ): Query<Tag2> = tags(eventId, locale, serverId) { serverId_, eventId_, locale_, name, color,
      visibility ->
    Tag2(
      serverId = serverId_,
      eventId = eventId_,
      locale = locale_,
      name = name,
      color = color,
      visibility = visibility
    )
  }

  /**
   * Reads columns by position from SELECT tag.*, so the table's column order must match; a null in
   * any column throws at its !! read.
   */
  override fun <T : Any> tags(
    eventId: Long,
    locale: String,
    serverId: Long,
    mapper: (
      serverId: Long,
      eventId: Long,
      locale: String,
      name: String,
      color: Int,
      visibility: TagVisibility
    ) -> T
  ): Query<T> = TagsQuery(eventId, locale, serverId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!.toInt(),
      database.tagAdapter.visibilityAdapter.decode(cursor.getString(5)!!)
    )
  }

  /**
   * Yields the name of the single tag matching all three keys, or no rows when none matches.
   */
  override fun tagName(
    eventId: Long,
    serverId: Long,
    locale: String
  ): Query<String> = TagNameQuery(eventId, serverId, locale) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * COUNT(*) always returns exactly one row, so the non-null read holds; an event with no tags in
   * that locale gives 0.
   */
  override fun tagsCount(eventId: Long, locale: String): Query<Long> = TagsCountQuery(
      eventId, locale) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * OR REPLACE makes a row that conflicts with a uniqueness constraint overwrite the old row
   * instead of failing.
   */
  override fun insert(tag: Tag2) {
    driver.execute(
        identifier = 1155507944,
        sql = """
        |INSERT OR REPLACE INTO tag VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(),
        parameters = 6) {
      bindLong(1, tag.serverId)
      bindLong(2, tag.eventId)
      bindString(3, tag.locale)
      bindString(4, tag.name)
      // Color is widened to Long for binding and narrowed back with toInt() in tags.
      bindLong(5, tag.color.toLong())
      // Encoded with the same adapter that tags uses to decode, so stored values round-trip.
      bindString(6, database.tagAdapter.visibilityAdapter.encode(tag.visibility))
    }
    // Tag changes feed the schedule, session detail, session-tag and selected-tag queries listed
    // here, so each write re-runs those live queries.
    notifyQueries(1155507944) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleTagQueries +
        database.sessionDetailsQueries.tagQueries +
        database.sessionQueries.sessionTagsQueries +
        database.sessionTagQueries.tagNameQueries +
        database.sessionTagQueries.tagsQueries +
        database.sessionTagQueries.tagsCountQueries +
        database.tagSelectedQueries.selectedTagsQueries +
        database.tagSelectedQueries.selectedTagsIdsQueries +
        database.tagSelectedQueries.selectedTagsCountQueries
    }
  }

  override fun deleteAll(eventId: Long, locale: String) {
    driver.execute(
        identifier = -399896217,
        sql = """
        |DELETE
        |FROM tag
        |WHERE tag.eventId = ?
        |AND tag.locale = ?
        """.trimMargin(),
        parameters = 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    // Deleting affects the same rows as inserting, so the same listener set is notified.
    notifyQueries(-399896217) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleTagQueries +
        database.sessionDetailsQueries.tagQueries +
        database.sessionQueries.sessionTagsQueries +
        database.sessionTagQueries.tagNameQueries +
        database.sessionTagQueries.tagsQueries +
        database.sessionTagQueries.tagsCountQueries +
        database.tagSelectedQueries.selectedTagsQueries +
        database.tagSelectedQueries.selectedTagsIdsQueries +
        database.tagSelectedQueries.selectedTagsCountQueries
    }
  }

  override fun deleteAllExcept(
    eventId: Long,
    locale: String,
    tagsToKeep: Collection<Long>
  ) {
    // Builds one placeholder per id to keep; for example, three ids give three placeholders.
    val tagsToKeepIndexes = createArguments(count = tagsToKeep.size)
    // No statement identifier is passed, because the SQL text changes with the number of ids.
    driver.execute(
        identifier = null,
        sql = """
        |DELETE
        |FROM tag
        |WHERE tag.eventId = ?
        |AND tag.locale = ?
        |AND tag.serverId NOT IN $tagsToKeepIndexes
        """.trimMargin(),
        parameters = 2 + tagsToKeep.size) {
      // The two fixed parameters occupy indexes 1 and 2; the ids take 3 onward, so three ids make
      // five parameters.
      bindLong(1, eventId)
      bindString(2, locale)
      // Server ids are bound after the eventId and locale parameters
      tagsToKeep.forEachIndexed { index, tagsToKeep_ ->
          bindLong(3 + index, tagsToKeep_)
      }
    }
    // Notifies under a fixed identifier even though the statement above ran without one.
    notifyQueries(-1346168480) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleTagQueries +
        database.sessionDetailsQueries.tagQueries +
        database.sessionQueries.sessionTagsQueries +
        database.sessionTagQueries.tagNameQueries +
        database.sessionTagQueries.tagsQueries +
        database.sessionTagQueries.tagsCountQueries +
        database.tagSelectedQueries.selectedTagsQueries +
        database.tagSelectedQueries.selectedTagsIdsQueries +
        database.tagSelectedQueries.selectedTagsCountQueries
    }
  }

  private inner class TagNameQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val serverId: Long,
    @JvmField public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(tagNameQueries, mapper) {
    /**
     * The bind order follows the WHERE clauses: eventId, serverId, locale.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2045316362, """
    |SELECT tag.name
    |FROM tag
    |WHERE tag.eventId = ?
    |AND tag.serverId = ?
    |AND tag.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, eventId)
      bindLong(2, serverId)
      bindString(3, locale)
    }

    override fun toString(): String = "Tag2.sq:tagName"
  }

  private inner class TagsQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val locale: String,
    @JvmField public val serverId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(tagsQueries, mapper) {
    /**
     * Tags whose serverId differs from the given one sort first, with key 1, and the matching tag
     * sorts last, with key 2; each group is ordered by name. For serverId 7 with tags A(7), B(3)
     * and C(9), the result is B, C, A.
     */
    override fun execute(): SqlCursor = driver.executeQuery(622745608, """
    |SELECT tag.*
    |FROM tag
    |WHERE tag.eventId = ?
    |AND tag.locale = ?
    |ORDER BY
    |  CASE WHEN tag.serverId != ? THEN 1 ELSE 2 END,
    |  tag.name ASC
    """.trimMargin(), 3) {
      // The third parameter is used only for ordering, not for filtering.
      bindLong(1, eventId)
      bindString(2, locale)
      bindLong(3, serverId)
    }

    override fun toString(): String = "Tag2.sq:tags"
  }

  private inner class TagsCountQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(tagsCountQueries, mapper) {
    /**
     * Counts every tag for the event and locale, whatever its visibility.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1717318169, """
    |SELECT COUNT(*)
    |FROM tag
    |WHERE tag.eventId = ?
    |AND tag.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "Tag2.sq:tagsCount"
  }
}
