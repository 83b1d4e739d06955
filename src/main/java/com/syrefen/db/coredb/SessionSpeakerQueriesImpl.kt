/*
 * Removes and inserts sessionSpeaker rows, and after each write it notifies the same four listener
 * lists held by other query objects. Delete clears a whole event at once, while insert writes one
 * speaker link for a session.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionSpeaker
import com.syrefen.db.SpeakerQueries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class SessionSpeakerQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SpeakerQueries {
  /**
   * An event with no rows deletes nothing but still triggers the notification.
   */
  override fun deleteByEventId(eventId: Long) {
    driver.execute(
      identifier = 880430022,
      sql = """
      |DELETE
      |FROM sessionSpeaker
      |WHERE eventId = ?
      """.trimMargin(),
      parameters = 1
    ) {
      bindLong(1, eventId)
    }

    // Only the queries listed here are told to refresh; a new query reading sessionSpeaker needs
    // adding here and in insert, or it will not update.
    notifyQueries(880430022) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleSpeakerQueries +
        database.sessionDetailsQueries.speakerQueries +
        database.reminderQueries.sessionBySpeakerTables
    }
  }

  /**
   * Bound as eventId, sessionId, attendeeId, attendeeOrder in the table's column order. A row
   * clashing with an existing unique key is replaced, so re-inserting the same link updates it.
   */
  override fun insert(sessionSpeaker: SessionSpeaker) {
    driver.execute(
      identifier = 1645584617,
      sql = """
      |INSERT OR REPLACE
      |INTO sessionSpeaker
      |VALUES (?, ?, ?, ?)
      """.trimMargin(),
      parameters = 4
    ) {
      bindLong(1, sessionSpeaker.eventId)
      bindLong(2, sessionSpeaker.sessionId)
      bindLong(3, sessionSpeaker.attendeeId)
      bindLong(4, sessionSpeaker.attendeeOrder)
    }

    notifyQueries(1645584617) {
      database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleSpeakerQueries +
        database.sessionDetailsQueries.speakerQueries +
        database.reminderQueries.sessionBySpeakerTables
    }
  }
}
