/*
 * Supplies one session's detail data: header, times, speakers, attachments, locations, tags,
 * style, name and calendar info. Most queries come in two overloads, one passing each row's
 * columns to a caller mapper and one returning a row type with the same fields. Header, details,
 * style, name and calendar info are looked up by serverId plus eventId, while speakers, locations
 * and tags use sessionId alone.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date
import java.util.EnumSet

/**
 * Every query here is keyed by session and locale, so rows from other translations never mix
 * into one result.
 */
interface SessionDetailsQueries : Transacter {
  /**
   * The settings column reaches the mapper already as an EnumSet of SessionAdvancedSettings, so it
   * is decoded before mapping.
   */
  fun <T : Any> sessionDetailsHeader(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (title: String, image: String?, settings: EnumSet<SessionAdvancedSettings>) -> T
  ): Query<T>

  fun <T : Any> sessionDetails(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (startDate: Date, endDate: Date, description: String?) -> T
  ): Query<T>

  /**
   * authorized is a non-null Boolean, but every name and profile field may be null, so mappers
   * must handle missing values.
   */
  fun <T : Any> sessionDetailsSpeaker(
    sessionId: Long,
    locale: String,
    mapper: (
      id: Long,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      authorized: Boolean
    ) -> T
  ): Query<T>

  /**
   * mime, url and size may be null; isExternal is always present.
   */
  fun <T : Any> sessionDetailsAttachment(
    sessionId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      title: String,
      mime: String?,
      url: String?,
      size: Long?,
      isExternal: Boolean
    ) -> T
  ): Query<T>

  /**
   * mapId, pinId and pinType are nullable, so a location may arrive without a map or pin.
   */
  fun <T : Any> sessionDetailsLocation(
    sessionId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      name: String,
      mapId: Long?,
      pinId: Long?,
      pinType: Int?
    ) -> T
  ): Query<T>

  /**
   * withoutVisibility and excludedTagId are bound into the query together with the session and
   * locale; the typed overload takes the same arguments.
   */
  fun <T : Any> sessionDetailsTag(
    sessionId: Long,
    locale: String,
    withoutVisibility: TagVisibility,
    excludedTagId: Long,
    mapper: (serverId: Long, name: String, color: Int) -> T
  ): Query<T>

  /**
   * The UTC-named dates come back as Date objects, which carry no time zone of their own.
   */
  fun <T : Any> sessionCalendarInfo(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      title: String,
      description: String?,
      startDateUtc: Date,
      endDateUtc: Date
    ) -> T
  ): Query<T>

  /**
   * Has no mapper overload; rows come only as SessionStyle.
   */
  fun sessionStyle(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<SessionStyle>

  fun sessionDetails(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<SessionDetails>

  fun sessionDetailsSpeaker(sessionId: Long, locale: String): Query<SessionDetailsSpeaker>

  fun sessionDetailsAttachment(
    sessionId: Long,
    eventId: Long,
    locale: String
  ): Query<SessionDetailsAttachment>

  fun sessionDetailsTag(
    sessionId: Long,
    locale: String,
    withoutVisibility: TagVisibility,
    excludedTagId: Long
  ): Query<SessionDetailsTag>

  fun sessionDetailsLocation(sessionId: Long, locale: String): Query<SessionDetailsLocation>

  fun sessionName(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<String>

  fun sessionDetailsHeader(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<SessionDetailsHeader>

  fun sessionCalendarInfo(
    serverId: Long,
    eventId: Long,
    locale: String
  ): Query<SessionCalendarInfo>
}
