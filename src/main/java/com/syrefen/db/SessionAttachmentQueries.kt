/*
 * Inserts session attachments and clears them for an event and locale, either all of them or all
 * except the ids in keepAttachments.
 */
package com.syrefen.db

import com.squareup.sqldelight.Transacter

interface SessionAttachmentQueries : Transacter {
  fun insert(sessionAttachment: SessionAttachment)

  fun deleteAll(eventId: Long, locale: String)

  fun deleteAllExcept(
    eventId: Long,
    locale: String,
    keepAttachments: Collection<Long>
  )
}
