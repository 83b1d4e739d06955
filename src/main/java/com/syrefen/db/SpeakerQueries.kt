package com.syrefen.db

import com.squareup.sqldelight.Transacter

/**
 * sessionSpeaker rows for one event can be removed in bulk by event id.
 */
interface SpeakerQueries : Transacter {
  fun deleteByEventId(eventId: Long)

  fun insert(sessionSpeaker: SessionSpeaker)
}
