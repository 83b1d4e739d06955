package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Session rows, with tag lookups filtered by event, locale and a start/end range.
 */
public interface SessionQueries2 : Transacter {
  public fun insert(session: SessionRecord)

  public fun countSessions(
    eventId: Long,
    tagId: Long,
    locale: String
  ): Query<Long>

  /**
   * Tag ids are bound one argument each, so large collections should be split with chunked.
   */
  public fun selectSessionTags(
    tagIds: Collection<Long>,
    eventId: Long,
    locale: String,
    startDate: Long,
    endDate: Long,
    availableTagTypes: TagVisibility
  ): Query<SessionTags>

  public fun deleteByEventId(eventId: Long)
}
