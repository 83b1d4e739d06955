/*
 * Saves groups and deletes them per event and locale. It lists them either through a caller's
 * mapper over id, title and icon or as ProfileFieldGroups rows.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ProfileFieldGroupQueries : Transacter {
  fun save(profileFieldGroup: ProfileFieldGroup2)

  fun delete(eventId: Long, locale: String)

  fun <T : Any> profileFieldGroups(
    eventId: Long,
    locale: String,
    mapper: (
      id: String,
      title: String,
      icon: String?
    ) -> T
  ): Query<T>

  fun profileFieldGroups(eventId: Long, locale: String): Query<ProfileFieldGroups>
}
