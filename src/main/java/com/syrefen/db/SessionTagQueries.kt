package com.syrefen.db

import com.squareup.sqldelight.Transacter

/**
 * Advertisements are cleared per event and locale; deleteAllExcept binds each kept id as a
 * separate argument.
 */
interface SessionTagQueries : Transacter {
  fun deleteAll(eventId: Long, locale: String)

  fun deleteAllExcept(
    eventId: Long,
    locale: String,
    advertisementsToKeep: Collection<Long>
  )

  fun insert(advertisement: Advertisement2)
}
