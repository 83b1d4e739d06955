/*
 * Inserts a SessionGroup and deletes sessions by event id.
 */
package com.syrefen.db

import com.squareup.sqldelight.Transacter

interface SessionQueries3 : Transacter {
  fun insertSession(sessionGroup: SessionGroup)

  fun deleteSession(eventId: Long)
}
