/*
 * Stores and reads profile field groups for an event and locale through SQLDelight's SqlDriver.
 * save upserts one row and delete removes every row matching an event and locale pair.
 * profileFieldGroups returns a Query that runs its SELECT each time it is executed, mapping rows
 * through a caller's mapper; the untyped overload supplies a mapper that builds
 * ProfileFieldGroups.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ProfileFieldGroup2
import com.syrefen.db.ProfileFieldGroupQueries
import com.syrefen.db.ProfileFieldGroups
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class ProfileFieldGroupQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), ProfileFieldGroupQueries {
  /**
   * Each ProfileFieldGroupsQuery registers into this list; copy-on-write lets it be iterated while
   * listeners are added or removed.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  override fun save(profileFieldGroup: ProfileFieldGroup2) {
    // Values bind positionally, so their order must match the table's column order; INSERT OR
    // REPLACE overwrites any row clashing on a unique key.
    driver.execute(326384064,
        """INSERT OR REPLACE INTO profileFieldGroup VALUES (?, ?, ?, ?, ?, ?)""", 6) {
      bindString(1, profileFieldGroup.id)
      bindLong(2, profileFieldGroup.eventId)
      bindString(3, profileFieldGroup.locale)
      bindString(4, profileFieldGroup.title)
      bindString(5, profileFieldGroup.icon)
      bindLong(6, profileFieldGroup.position.toLong())
    }

    notifyQueries(326384064) {
      database.speakerQueries.queries
    }
  }

  override fun delete(eventId: Long, locale: String) {
    driver.execute(-303564498, """
    |DELETE FROM profileFieldGroup
    |WHERE eventId = ?
    |AND locale = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    notifyQueries(-303564498) {
      database.speakerQueries.queries
    }
  }

  override fun <T : Any> profileFieldGroups(
    eventId: Long,
    locale: String,
    mapper: (
      id: String,
      title: String,
      icon: String?
    ) -> T
  ): Query<T> = ProfileFieldGroupsQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)
    )
  }

  override fun profileFieldGroups(eventId: Long, locale: String): Query<ProfileFieldGroups>
      {
    return profileFieldGroups(eventId, locale) { id, title, icon ->
      ProfileFieldGroups(
        id,
        title,
        icon
      )
    }
  }

  private inner class ProfileFieldGroupsQuery<out T : Any>(
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queries, mapper) {
    /**
     * Rows with equal position come back in no defined order.
     */
    override fun execute(): SqlCursor = driver.executeQuery(615134472, """
    |SELECT
    |  id,
    |  title,
    |  icon
    |FROM profileFieldGroup
    |WHERE eventId = ?
    |AND locale = ?
    |ORDER BY position ASC
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }

    override fun toString(): String = "ProfileFieldGroup2.sq:profileFieldGroups"
  }
}
