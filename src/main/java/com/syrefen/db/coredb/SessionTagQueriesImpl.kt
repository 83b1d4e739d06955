/*
 * Reads and writes the sessionTag link table through a SQLDelight driver. Two read methods return
 * live Query objects, and each registers its listeners in one of this class's copy-on-write lists.
 * insert and deleteAll write through the driver and then notify a combined set of listener lists,
 * taken from several query groups on the shared database, so that observing queries re-run. The
 * group filter in sessionTags becomes one placeholder per group id each time the query executes.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionQueries2
import com.syrefen.db.SessionRecord
import com.syrefen.db.SessionTags
import com.syrefen.db.TagVisibility
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class SessionTagQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SessionQueries2 {
  /**
   * Listener list passed to every CountOfSessionsWithoutTagsQuery. Because it is copy-on-write, a
   * notification can iterate it while listeners are being added or removed.
   */
  val countOfSessionsQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for SessionTagsQuery instances. It is notified, together with the other lists,
   * after writes.
   */
  val sessionTagsQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position: 0 is the tag name and 1 is the color, stored as a long and
   * narrowed with toInt. Both are asserted non-null, so a null in either column throws while the
   * cursor is being mapped.
   */
  override fun <T : Any> sessionTags(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    sessionId: Long,
    excludedTagId: Long,
    visibility: TagVisibility,
    mapper: (name: String, color: Int) -> T
  ): Query<T> =
      SessionTagsQuery(groups, eventId, locale, sessionId, excludedTagId, visibility) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!.toInt())
  }

  /**
   * Default mapping that wraps each row in SessionTags.
   */
  override fun sessionTags(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    sessionId: Long,
    excludedTagId: Long,
    visibility: TagVisibility
  ): Query<SessionTags> {
    return sessionTags(groups, eventId, locale, sessionId, excludedTagId, visibility) {
        name, color ->
      SessionTags(name, color)
    }
  }

  /**
   * INSERT OR REPLACE means a row that clashes on an existing key replaces the old row instead of
   * failing. The VALUES list has no column names, so the bind order (eventId, sessionId, tagId,
   * tagOrder) must match the table's column order.
   */
  override fun insert(sessionTag: SessionRecord) {
    driver.execute(
      -1045736380,
      """
      |INSERT OR REPLACE
      |INTO sessionTag
      |VALUES (?, ?, ?, ?)
      """.trimMargin(), 4) {
      bindLong(1, sessionTag.eventId)
      bindLong(2, sessionTag.sessionId)
      bindLong(3, sessionTag.tagId)
      bindLong(4, sessionTag.tagOrder)
    }
    // Schedule, session details and session tag lists read sessionTag, so their live queries
    // are told to re-run after the write.
    notifyQueries(-1045736380) {
      database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleTagQueries +
        database.sessionDetailsQueries.tagQueries +
        database.sessionQueries.countOfSessionsQueries +
        database.sessionQueries.sessionTagsQueries
    }
  }

  /**
   * Removes every tag link belonging to one event and notifies the same listener set that insert
   * notifies.
   */
  override fun deleteAll(eventId: Long) {
    driver.execute(
      -2108877173,
      """
      |DELETE
      |FROM sessionTag
      |WHERE eventId = ?
      """.trimMargin(), 1) {
      bindLong(1, eventId)
    }
    notifyQueries(-2108877173) {
      database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleTagQueries +
        database.sessionDetailsQueries.tagQueries +
        database.sessionQueries.countOfSessionsQueries +
        database.sessionQueries.sessionTagsQueries
    }
  }

  override fun countOfSessionsWithoutTags(
    tagId: Long,
    eventId: Long,
    locale: String
  ): Query<Long> =
      CountOfSessionsWithoutTagsQuery(tagId, eventId, locale) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the sessions of the given event and locale that have a sessionTag row for tagId. The
   * inner join drops any session without such a row.
   */
  private inner class CountOfSessionsWithoutTagsQuery<out T : Any>(
    @JvmField val tagId: Long,
    @JvmField val eventId: Long,
    @JvmField val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countOfSessionsQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-841098999, """
    |SELECT COUNT(*) FROM session
    |JOIN sessionTag
    |    ON sessionTag.sessionId = session.serverId
    |    AND sessionTag.tagId = ?
    |WHERE session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, tagId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionTag.sq:countOfSessionsWithoutTags"
  }

  private inner class SessionTagsQuery<out T : Any>(
    @JvmField val groups: Collection<Long>,
    @JvmField val eventId: Long,
    @JvmField val locale: String,
    @JvmField val sessionId: Long,
    @JvmField val excludedTagId: Long,
    @JvmField val visibility: TagVisibility,
    mapper: (SqlCursor) -> T
  ) : Query<T>(sessionTagsQueries, mapper) {
    override fun execute(): SqlCursor {
        // Expands to one placeholder per group id. For example, three groups give a statement with
        // 3 + 5 = 8 parameters. No statement identifier is passed, because the SQL text changes
        // with groups.size.
        val groupIdsPlaceholders = createArguments(groups.size)
        return driver.executeQuery(
            null,
    """
      |SELECT DISTINCT
      |  tag.name,
      |  tag.color
      |FROM tag
      |JOIN sessionTag
      |  ON sessionTag.tagId = tag.serverId
      |JOIN sessionGroup
      |  ON sessionGroup.sessionId = sessionTag.sessionId
      |  AND sessionGroup.groupId IN $groupIdsPlaceholders
      |WHERE tag.eventId = ?
      |AND tag.locale = ?
      |AND sessionTag.sessionId = ?
      |AND tag.serverId != ?
      |AND tag.visibility = ?
      |ORDER BY sessionTag.tagOrder ASC
      """.trimMargin(), groups.size + 5
        ) {
            // Group ids fill the IN (...) placeholders first, the fixed parameters follow them
            var indexOffset = 0
            // With groups [7, 9], the ids bind at indexes 1 and 2. Then eventId binds at 3, locale
            // at 4, sessionId at 5, excludedTagId at 6 and visibility at 7.
            for (group in groups) {
                bindLong(indexOffset + 1, group)
                ++indexOffset
            }
            bindLong(groups.size + 1, eventId)
            bindString(groups.size + 2, locale)
            bindLong(groups.size + 3, sessionId)
            bindLong(groups.size + 4, excludedTagId)
            // Visibility is compared as text after encoding through the database's tag adapter.
            // Tag rows must therefore have been stored with the same encoding to match.
            bindString(
          groups.size + 5,
          database.tagAdapter.visibilityAdapter
              .encode(visibility))
        }
    }

    override fun toString(): String = "SessionTag.sq:sessionTags"
  }
}
