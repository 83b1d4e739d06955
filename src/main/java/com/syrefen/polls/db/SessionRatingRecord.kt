/*
 * Row model for a session rating, identified by poll, event and session ids and produced from API
 * entities by toSessionRatingRecords. Its nested adapters convert status and updatedDate to Long
 * columns and are passed in when the database is created.
 */
package com.syrefen.polls.db

import com.syrefen.polls.data.SessionRatingStatus
import com.squareup.sqldelight.ColumnAdapter
import java.util.Date

data class SessionRatingRecord(
    val pollId: Long,
    val eventId: Long,
    val sessionId: Long,
    val status: SessionRatingStatus,
    val updatedDate: Date
) {
    override fun toString(): String = """
  |SessionRating [
  |  pollId: $pollId
  |  eventId: $eventId
  |  sessionId: $sessionId
  |  status: $status
  |  updatedDate: $updatedDate
  |]
  """.trimMargin()

    class SessionRatingRecordAdapters(
        val statusAdapter: ColumnAdapter<SessionRatingStatus, Long>,
        val updatedDateAdapter: ColumnAdapter<Date, Long>
    )
}
