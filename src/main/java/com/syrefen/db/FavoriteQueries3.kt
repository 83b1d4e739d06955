package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Every query method takes eventId and locale, so results are scoped to one event's language.
 */
interface FavoriteQueries3 : Transacter {
    fun insert(item: AttendeeItem)

    /**
     * The mapper receives nullable names, so callers must handle rows missing either part.
     */
    fun <T : Any > selectNames(eventId: Long, locale: String, mapper: (firstName: String?, lastName: String?) -> T): Query<T>

    /**
     * Limit and offset page the results; the mapper gets ten columns per row.
     */
    fun <T : Any > selectFavorites(
        eventId: Long,
        locale: String,
        query: String,
        bookmarkType: FavoriteType,
        limit: Long,
        offset: Long,
        mapper: (
    id: Long,
    serverId: Long,
    locale: String,
    firstName: String?,
    lastName: String?,
    company: String?,
    title: String?,
    thumbnail: String?,
    is_searchable: Boolean?,
    is_searchin: Boolean?
) -> T): Query<T>

    /**
     * The ids collection accepts null elements.
     */
    fun selectByIds(eventId: Long, locale: String, ids: kotlin.collections.Collection<Long?>): Query<AttendeeItem>
}
