package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Contacts are inserted as AttendeeTextValues and read back through a three-column mapper
 * (fieldId, type, value).
 */
interface ContactQueries : Transacter {
  fun insert(attendeeTextValues: AttendeeTextValues)

  fun <T : Any> textValues(
    attendeeId: Long,
    locale: String,
    mapper: (fieldId: String, type: String, value: String) -> T
  ): Query<T>

  fun deleteAll(attendeeIds: Collection<Long>, locale: String)

  fun <T : Any> textValuesByFieldIds(
    attendeeId: Long,
    locale: String,
    fieldIds: Collection<String>,
    mapper: (fieldId: String, type: String, value: String) -> T
  ): Query<T>
}
