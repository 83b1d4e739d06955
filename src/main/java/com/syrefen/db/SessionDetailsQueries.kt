package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Every query here is keyed by event and locale, so rows from other events or translations never
 * mix into one result.
 */
interface SessionDetailsQueries : Transacter {
  fun selectSessionSpeakers(
    eventId: Long,
    sessionId: Long,
    locale: String,
  ): Query<SessionDetails>

  fun selectSpeakerDetails(eventId: Long, locale: String): Query<SessionDetailsSpeaker>

  fun selectSessionStyle(
    eventId: Long,
    sessionId: Long,
    locale: String,
  ): Query<SessionStyle>

  /**
   * The parameter order differs from the other session queries: visibility comes before sessionId.
   */
  fun selectSessionTags(
    eventId: Long,
    locale: String,
    visibility: TagVisibility,
    sessionId: Long,
  ): Query<SessionDetailsTag>

  fun selectTagName(
    eventId: Long,
    tagId: Long,
    locale: String,
  ): Query<String>

  fun selectSessionSpeakerLinks(
    eventId: Long,
    sessionId: Long,
    locale: String,
  ): Query<SessionDetailsAttachment>

  fun selectSessionSpeakerRoles(
    eventId: Long,
    sessionId: Long,
    locale: String,
  ): Query<SessionDetailsHeader>

  /**
   * Returns SessionDetailsLocation rows despite the tag name.
   */
  fun selectTagsByEvent(eventId: Long, locale: String): Query<SessionDetailsLocation>

  fun selectSessionLinks(
    eventId: Long,
    sessionId: Long,
    locale: String,
  ): Query<SessionCalendarInfo>
}
