/*
 * Tracks selected tags per event. Reads resolve the selection, for an event and locale, to full
 * Tag2 rows, to bare ids or to a count. Inserts add TagSelected rows, and both deletes take only
 * an event id and no locale.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TagSelectedQueries : Transacter {
  fun selectedTags(eventId: Long, locale: String): Query<Tag2>

  fun <T : Any> selectedTags(
    eventId: Long,
    locale: String,
    mapper: (
        serverId: Long,
        eventId: Long,
        locale_: String,
        name: String,
        ordering: Int,
        visibility: TagVisibility
    ) -> T
  ): Query<T>

  fun selectedTagsIds(eventId: Long, locale: String): Query<Long>

  fun selectedTagsCount(eventId: Long, locale: String): Query<Long>

  fun insert(tagSelected: TagSelected)

  fun deleteAll(eventId: Long)

  fun deleteEmptyTag(eventId: Long, emptyId: Long)
}
