/*
 * Reads an event's profile fields for a locale at three levels of detail, each offered with a
 * caller mapper or as a fixed row type. Fields are saved one at a time and deleted per event and
 * locale.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ProfileFieldQueries : Transacter {
  fun <T : Any> profileFields(eventId: Long, locale: String, mapper: (
    id: String,
    groupId: String,
    type: String
  ) -> T): Query<T>

  fun profileFields(eventId: Long, locale: String): Query<ProfileFields>

  /**
   * The mapper-free overload yields EditProfileFields, whose properties match these eight
   * parameters in order.
   */
  fun <T : Any> editProfileFields(eventId: Long, locale: String, mapper: (
    id: String,
    groupId: String,
    type: String,
    label: String,
    hint: String?,
    canBeHiddenSwitchVisible: Boolean,
    canBeHiddenSwitchTitle: String?,
    readOnly: Boolean
  ) -> T): Query<T>

  fun editProfileFields(eventId: Long, locale: String): Query<EditProfileFields>

  fun <T : Any> attendeeDetailsField(eventId: Long, locale: String, mapper: (
    id: String,
    groupId: String,
    type: String,
    label: String
  ) -> T): Query<T>

  fun attendeeDetailsField(eventId: Long, locale: String): Query<AttendeeDetailsField>

  fun save(profileField: ProfileField2)

  fun delete(eventId: Long, locale: String)
}
