package com.syrefen.db.coredb

import com.syrefen.db.ProfileFieldGroup
import com.syrefen.db.ProfileFieldGroupQueries
import com.syrefen.db.ProfileFieldGroups
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import h7.b_2
import h7.c_2

internal class ProfileFieldGroupQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: c_2
) : TransacterImpl(driver), ProfileFieldGroupQueries {
  /**
   * Every ProfileFieldGroupsQuery registers its listeners in this list; the copy-on-write list
   * lets notifications iterate while listeners are added or removed.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  override fun save(profileFieldGroup: ProfileFieldGroup) {
    // INSERT OR REPLACE overwrites the row with the same key, so saving the same group twice keeps
    // one row.
    driver.y0(326384064,
        """INSERT OR REPLACE INTO profileFieldGroup VALUES (?, ?, ?, ?, ?, ?)""", 6) {
      // Bind indexes start at 1 and follow the table's column order; position is widened to Long
      // for binding.
      f(1, profileFieldGroup.id)
      a(2, profileFieldGroup.eventId)
      f(3, profileFieldGroup.locale)
      f(4, profileFieldGroup.title)
      f(5, profileFieldGroup.icon)
      a(6, profileFieldGroup.position.toLong())
    }

    // Only speakerQueries listeners are notified, so live queries built from this class's own list
    // are not re-run after a save or delete here.
    notifyQueries(326384064) { database.speakerQueries.queries }
  }

  override fun delete(eventId: Long, locale: String) {
    driver.y0(-303564498, """
    |DELETE FROM profileFieldGroup
    |WHERE eventId = ?
    |AND locale = ?
    """.trimMargin(), 2) {
      a(1, eventId)
      f(2, locale)
    }

    notifyQueries(-303564498) { database.speakerQueries.queries }
  }

  fun <T : Any> profileFieldGroups(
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
    mapper: (b_2) -> T
  ) : Query<T>(queries, mapper) {
    override fun execute(): b_2 = driver.Z(615134472, """
    |SELECT
    |  id,
    |  title,
    |  icon
    |FROM profileFieldGroup
    |WHERE eventId = ?
    |AND locale = ?
    |ORDER BY position ASC
    """.trimMargin(), 2) {
      a(1, eventId)
      f(2, locale)
    }

    override fun toString(): String = "ProfileFieldGroup.sq:profileFieldGroups"
  }
}
