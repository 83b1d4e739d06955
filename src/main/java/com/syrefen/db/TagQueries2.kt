/*
 * Declares tag reads, inserts and deletes for an event and locale. As a Transacter, deletes and
 * inserts can be grouped into one transaction. The mapper overload of tags receives the six
 * columns in the same order as Tag2's constructor.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TagQueries2 : Transacter {
  fun tags(
    eventId: Long,
    locale: String,
    serverId: Long
  ): Query<Tag2>

  fun <T : Any> tags(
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
  ): Query<T>

  fun tagName(
    eventId: Long,
    serverId: Long,
    locale: String
  ): Query<String>

  fun tagsCount(eventId: Long, locale: String): Query<Long>

  fun insert(tag: Tag2)

  fun deleteAll(eventId: Long, locale: String)

  fun deleteAllExcept(
    eventId: Long,
    locale: String,
    tagsToKeep: Collection<Long>
  )
}
