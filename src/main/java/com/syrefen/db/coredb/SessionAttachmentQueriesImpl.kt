/*
 * Writes and deletes sessionAttachment rows through the SqlDriver, limited to one event and
 * locale. Each method runs its statement first and only then calls notifyQueries, so listeners on
 * the session details attachment queries re-query after the change is made.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionAttachment
import com.syrefen.db.SessionAttachmentQueries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class SessionAttachmentQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SessionAttachmentQueries {
  override fun insert(sessionAttachment: SessionAttachment) {
    // The nine positional bindings follow the table's column order; OR REPLACE makes SQLite
    // overwrite a row whose key conflicts instead of failing.
    driver.execute(-519628633, """
    |INSERT OR REPLACE
    |INTO sessionAttachment
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
        bindLong(1, sessionAttachment.serverId)
        bindLong(2, sessionAttachment.eventId)
        bindString(3, sessionAttachment.locale)
        bindLong(4, sessionAttachment.sessionId)
        bindLong(5, sessionAttachment.size)
        bindString(6, sessionAttachment.title)
        bindString(7, sessionAttachment.mime)
        bindString(8, sessionAttachment.url)
        // SQLite has no boolean type, so isExternal is stored as 1 or 0.
        bindLong(9, if (sessionAttachment.isExternal) 1L else 0L)
      }
    notifyQueries(-519628633) {
      database.sessionDetailsQueries.attachmentQueries
    }
  }

  override fun deleteAll(eventId: Long, locale: String) {
    driver.execute(-1168649400, """
        |DELETE
        |FROM sessionAttachment
        |WHERE eventId = ?
        |AND locale = ?
        """.trimMargin(), 2) {
          bindLong(1, eventId)
          bindString(2, locale)
        }
    notifyQueries(-1168649400) {
      database.sessionDetailsQueries.attachmentQueries
    }
  }

  override fun deleteAllExcept(
    eventId: Long,
    locale: String,
    keepAttachments: Collection<Long>
  ) {
    // createArguments yields one placeholder per kept id, so the parameter count is two plus the
    // collection size.
    val sessionAttachmentQueries = createArguments(count = keepAttachments.size)
    driver.execute(null, """
    |DELETE
    |FROM sessionAttachment
    |WHERE eventId = ?
    |AND locale = ?
    |AND serverId NOT IN $sessionAttachmentQueries
    """.trimMargin(), 2 + keepAttachments.size) {
      var argIndex = 1
      bindLong(argIndex++, eventId)
      bindString(argIndex++, locale)
      // argIndex is 3 after two increments, so three kept ids bind to placeholders 3, 4 and 5.
      keepAttachments.forEachIndexed { index, element -> bindLong(argIndex + index, element) }
    }
    notifyQueries(2100702849) {
      database.sessionDetailsQueries.attachmentQueries
    }
  }
}
