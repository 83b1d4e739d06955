/*
 * Reads and saves the locale chosen for each event; currentLocales passes each stored event and
 * locale pair to the caller's mapper.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CurrentLocaleQueries : Transacter {
  fun currentLocale(eventId: Long): Query<String>

  fun upsert(currentLocale: CurrentLocale)

  fun <T : Any> currentLocales(mapper: (
    eventId: Long,
    locale: String
  ) -> T): Query<T>
}
