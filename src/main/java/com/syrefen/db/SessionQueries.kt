/*
 * Session queries that find update, start and end dates for an event and locale, list a device's
 * favorite sessions, look up sessions in given groups for a speaker, and insert or delete
 * sessions. Each query method hands back a Query that the caller runs.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

interface SessionQueries : Transacter {
  fun findUpdateTime(
    eventId: Long,
    locale: String,
    day: Date
  ): Query<Date>

  /**
   * Takes the same filters as findFavoriteSessions but builds each row by passing its six column
   * values, in this order, to the caller's mapper.
   */
  fun <T : Any> createFavoriteSessionQuery(
    deviceId: String,
    favoriteTypeSession: FavoriteType,
    sessionStyleReport: SessionStyle,
    sessionStyleEvent: SessionStyle,
    mapper: (
      String,
      Date,
      Date,
      String,
      Long,
      Long
    ) -> T
  ): Query<T>

  /**
   * Each matching row reaches the mapper as a Long, a String and a Date, in that order.
   */
  fun <T : Any> selectMapped(
    groups: Collection<Long>,
    speakerId: Long,
    locale: String,
    eventId: Long,
    mapper: (Long, String, Date) -> T
  ): Query<T>

  fun deleteSession(eventId: Long, locale: String)

  /**
   * Deletes the event's sessions in the locale apart from those whose ids are in sessionsToKeep.
   */
  fun deleteSessions(
    eventId: Long,
    locale: String,
    sessionsToKeep: Collection<Long>
  )

  fun findStartDate(eventId: Long, locale: String): Query<Date>

  fun findFavoriteSessions(
    deviceId: String,
    favoriteTypeSession: FavoriteType,
    sessionStyleReport: SessionStyle,
    sessionStyleEvent: SessionStyle
  ): Query<FavoriteSession>

  fun findEndDate(
    eventId: Long,
    locale: String,
    day: Date,
    sessionReportStyle: SessionStyle
  ): Query<Date>

  fun insertSession(session: Session2)
}
