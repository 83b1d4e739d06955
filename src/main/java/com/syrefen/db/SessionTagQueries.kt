package com.syrefen.db

import com.squareup.sqldelight.Transacter

/**
 * Tags are cleared per event and locale; insertTags binds each id as a separate argument.
 */
public interface SessionTagQueries : Transacter {
  public fun insert(advertisement: Advertisement2)

  public fun deleteByEventIdAndLocale(eventId: Long, locale: String)

  public fun insertTags(
    eventId: Long,
    locale: String,
    ids: Collection<Long>
  )
}
