package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Content locales are stored per event and keyed by app locale.
 */
interface EventQueries : Transacter {
  fun deleteExcept(
    eventId: Long,
    appLocale: String,
    localeToKeep: String
  ): Unit

  fun contentLocales(eventId: Long): Query<String>

  fun contentLocale(eventId: Long, appLocale: String): Query<String>

  fun insert(contentLocale: ContentLocale): Unit

  fun hasContentLocale(eventId: Long, contentLocale: String): Query<Boolean>
}
