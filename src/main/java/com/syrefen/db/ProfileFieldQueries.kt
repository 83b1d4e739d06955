package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Every select and the delete are scoped by event and locale.
 */
public interface ProfileFieldQueries : Transacter {
  public fun insert(field: ProfileField2)

  /**
   * Returns ProfileFields rows of id, groupId and type.
   */
  public fun selectGroups(eventId: Long, locale: String): Query<ProfileFields>

  public fun selectEditFields(eventId: Long, locale: String): Query<EditProfileFields>

  public fun selectFields(eventId: Long, locale: String): Query<AttendeeDetailsField>

  public fun deleteByEventIdAndLocale(eventId: Long, locale: String)
}
