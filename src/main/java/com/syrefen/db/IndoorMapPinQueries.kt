package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Pins are deleted per event and content locale, matching IndoorMapQueries.deleteByEvent.
 */
interface IndoorMapPinQueries : Transacter {
    fun insertPin(item: IndoorMapPin2)

    fun deleteByEvent(eventId: Long, contentLocale: String)

    /**
     * Every mapped row carries a nullable attendeeId.
     */
    fun <T : Any > selectPins(
        mapId: Long,
        eventId: Long,
        contentLocale: String,
        mapper: (
    id: Long,
    mapId: Long,
    x: Int,
    y: Int,
    title: String?,
    text: String?,
    icon: String?,
    color: Int,
    attendeeId: Long?
) -> T): Query<T>

    /**
     * The leading attendeeId parameter is nullable, unlike the other three filters.
     */
    fun <T : Any > selectPinsByMap(
        attendeeId: Long?,
        mapId: Long,
        eventId: Long,
        contentLocale: String,
        mapper: (
    id: Long,
    mapId: Long,
    x: Int,
    y: Int,
    title: String?,
    text: String?,
    icon: String?,
    color: Int,
    attendeeId: Long?
) -> T): Query<T>
}
