package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Deletes and selects are keyed by event and content locale together.
 */
interface IndoorMapQueries : Transacter {
    fun insertMap(item: IndoorMapInfo2)

    fun deleteByEvent(eventId: Long, contentLocale: String)

    /**
     * The mapper receives id, image, width and height; image may be null.
     */
    fun <T : Any > selectMaps(
        serverId: Long,
        eventId: Long,
        contentLocale: String,
        mapper: (
    id: Long,
    image: String?,
    width: Int,
    height: Int
) -> T): Query<T>

    /**
     * Returns IndoorMapInfo3 rows directly, with no mapper parameter.
     */
    fun selectMapDetails(eventId: Long, contentLocale: String): Query<IndoorMapInfo3>

    /**
     * Takes exactly the same parameters as selectMaps.
     */
    fun <T : Any > selectMapsByIds(
        serverId: Long,
        eventId: Long,
        contentLocale: String,
        mapper: (
    id: Long,
    image: String?,
    width: Int,
    height: Int
) -> T): Query<T>
}
