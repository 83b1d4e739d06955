package com.syrefen.db

import com.squareup.sqldelight.Transacter

interface SessionQueries3 : Transacter {
  fun insertSession(session: SessionGroup)

  /**
   * Deletes every session of the event; there is no per-session delete here.
   */
  fun deleteSession(eventId: Long)
}
