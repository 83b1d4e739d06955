package com.syrefen.db

import com.squareup.sqldelight.Transacter

/**
 * Speaker rows for one event can be removed in bulk by event id.
 */
public interface SpeakerQueries : Transacter {
  public fun insert(speaker: SessionSpeaker)

  public fun deleteByEventId(eventId: Long)
}
