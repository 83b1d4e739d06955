package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Groups are scoped by both event and locale for selects and deletes.
 */
public interface ProfileFieldGroupQueries : Transacter {
  public fun insert(group: ProfileFieldGroup2)

  public fun selectByEventIdAndLocale(eventId: Long, locale: String): Query<ProfileFieldGroups>

  public fun deleteByEventIdAndLocale(eventId: Long, locale: String)
}
