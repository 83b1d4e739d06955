/*
 * Row model for a stored poll, with a multi-line toString. Its nested adapters hold the column
 * conversions for status and updatedDate, which createDatabase supplies to
 * PollDatabase.newDatabase when the database is built.
 */
package com.syrefen.polls.db

import com.syrefen.polls.data.PollStatus
import com.squareup.sqldelight.ColumnAdapter
import java.util.Date

data class PollRecord(
    val id: Long,
    val eventId: Long,
    val name: String,
    val status: PollStatus,
    val updatedDate: Date
) {
    override fun toString(): String = """
  |Poll [
  |  id: $id
  |  eventId: $eventId
  |  name: $name
  |  status: $status
  |  updatedDate: $updatedDate
  |]
  """.trimMargin()

    class PollRecordAdapters(
        val statusAdapter: ColumnAdapter<PollStatus, Long>,
        val updatedDateAdapter: ColumnAdapter<Date, Long>
    )
}
