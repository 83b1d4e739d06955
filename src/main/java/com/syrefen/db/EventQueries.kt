package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Locales are stored per event and keyed by serverId.
 */
interface EventQueries : Transacter {
  fun insertLocale(
    eventId: Long,
    serverId: String,
    name: String,
  )

  fun selectLocales(eventId: Long): Query<String>

  fun selectLocaleName(eventId: Long, serverId: String): Query<String>

  fun insertItem(event: ContentLocale)

  /**
   * Yields a Boolean row, letting callers test for a locale before inserting it.
   */
  fun hasLocale(eventId: Long, serverId: String): Query<Boolean>
}
