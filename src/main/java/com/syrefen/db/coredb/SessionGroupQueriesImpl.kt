/*
 * Writes and removes rows of the sessionGroup table through the SQLDelight driver and then tells
 * dependent queries elsewhere in the database to re-run. Each method runs one statement, then
 * passes notifyQueries the combined listener lists owned by other query objects reached through
 * database. Any live Query registered on one of those lists is then marked as changed.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionGroup
import com.syrefen.db.SessionQueries3
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class SessionGroupQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SessionQueries3 {
  override fun insertSession(sessionGroup: SessionGroup) {
    // The three values are bound in the order eventId, sessionId, groupId, so the table's columns
    // must be declared in that order. OR REPLACE makes a row that clashes with an existing unique
    // key overwrite it instead of failing.
    driver.execute(
      identifier = -819696599,
      sql = """
      |INSERT OR REPLACE
      |INTO sessionGroup
      |VALUES (?, ?, ?)
      """.trimMargin(),
      parameters = 3
    ) {
      bindLong(1, sessionGroup.eventId)
      bindLong(2, sessionGroup.sessionId)
      bindLong(3, sessionGroup.groupId)
    }

    // The same identifier as the statement is used, and + joins the lists into one set to notify.
    // Inside a transaction, TransacterImpl holds the notification until the transaction commits.
    notifyQueries(-819696599) {
      database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleSpeakerQueries +
        database.tagQueries.scheduleTagQueries +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionLinkQueries.sessionLocations +
        database.reminderQueries.sessionBySpeakerTables +
        database.sessionQueries.sessionTagsQueries
    }
  }

  /**
   * Clears every group link of the event in one statement. An event with no rows deletes nothing
   * but still notifies the same listeners as insertSession.
   */
  override fun deleteSession(eventId: Long) {
    driver.execute(
      identifier = 1628485766,
      sql = """
      |DELETE FROM sessionGroup
      |WHERE eventId = ?
      """.trimMargin(),
      parameters = 1
    ) {
      bindLong(1, eventId)
    }

    notifyQueries(1628485766) {
      database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.tagQueries.scheduleSpeakerQueries +
        database.tagQueries.scheduleTagQueries +
        database.tagQueries.scheduleLocationQueries +
        database.tagQueries.scheduleLocationCountQueries +
        database.sessionLinkQueries.sessionLocations +
        database.reminderQueries.sessionBySpeakerTables +
        database.sessionQueries.sessionTagsQueries
    }
  }
}
