package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

interface SessionQueries : Transacter {
    fun findStartDate(eventId: Long, locale: String): Query<Date>

    fun findUpdateTime(eventId: Long, locale: String, timeZoneOffset: Date): Query<Date>

    /**
     * Only sessions of the given style count towards the end date.
     */
    fun findEndDate(eventId: Long, locale: String, timeZoneOffset: Date, countedSessionStyles: SessionStyle): Query<Date>

    /**
     * The mapper receives each row's id, text and date columns and builds T, avoiding an
     * intermediate row type.
     */
    fun <T> selectMapped(typeServerIds: Collection<Long>, eventId: Long, locale: String, launchOffset: Long, mapper: (Long, String, Date) -> T): Query<T>

    /**
     * Two styles are passed so sessions of either style are returned.
     */
    fun findFavoriteSessions(locale: String, favoriteType: FavoriteType, sessionStyle1: SessionStyle, sessionStyle2: SessionStyle): Query<FavoriteSession>

    fun insertSession(session: Session2)

    fun deleteSessions(eventId: Long, locale: String, id: Collection<Long>)

    fun deleteSession(eventId: Long, locale: String)
}
