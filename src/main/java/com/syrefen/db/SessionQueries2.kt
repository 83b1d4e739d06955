/*
 * Declares session tag reads scoped by group ids, event, locale, session, an excluded tag and a
 * visibility. It also covers per-event deletion and a per-tag session count.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * sessionTag rows, with tag lookups filtered by access groups, event and locale.
 */
interface SessionQueries2 : Transacter {
  /**
   * The mapper-free overload builds SessionTags from the same name and color pair.
   */
  fun <T : Any> sessionTags(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    sessionId: Long,
    excludedTagId: Long,
    visibility: TagVisibility,
    mapper: (name: String, color: Int) -> T
  ): Query<T>

  fun sessionTags(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    sessionId: Long,
    excludedTagId: Long,
    visibility: TagVisibility
  ): Query<SessionTags>

  fun insert(sessionTag: SessionRecord)

  fun deleteAll(eventId: Long)

  fun countOfSessionsWithoutTags(
    tagId: Long,
    eventId: Long,
    locale: String
  ): Query<Long>
}
