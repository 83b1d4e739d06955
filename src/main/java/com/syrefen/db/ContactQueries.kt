package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Contacts are inserted as AttendeeTextValues and read back through a three-column mapper.
 */
interface ContactQueries : Transacter {
    fun insertContact(item: AttendeeTextValues)

    /**
     * Deletion filters by ids and contentLocale only, without an event id.
     */
    fun deleteByIds(ids: kotlin.collections.Collection<Long>, contentLocale: String)

    fun <T : Any > selectContacts(
        eventId: Long,
        contentLocale: String,
        mapper: (
    firstName: String?,
    lastName: String?,
    company: String?
) -> T): Query<T>

    /**
     * The firstNames collection accepts null elements.
     */
    fun <T : Any > selectByNames(
        eventId: Long,
        contentLocale: String,
        firstNames: kotlin.collections.Collection<String?>,
        mapper: (
    firstName: String?,
    lastName: String?,
    company: String?
) -> T): Query<T>
}
