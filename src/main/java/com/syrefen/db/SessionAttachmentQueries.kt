package com.syrefen.db

import com.squareup.sqldelight.Transacter

interface SessionAttachmentQueries : Transacter {

    /**
     * Clears all attachments for one event and locale; other locales stay.
     */
    fun deleteByEventAndLocale(eventId: Long, contentLocale: String)

    /**
     * Keeps only rows whose ids are in the collection, within that event and locale.
     */
    fun deleteByEventLocaleExcept(
        eventId: Long,
        contentLocale: String,
        ids: Collection<Long>
    )

    fun insert(sessionAttachment: SessionAttachment)
}
