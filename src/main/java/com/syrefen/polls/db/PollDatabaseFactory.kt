/*
 * Builds a PollDatabase from a SqlDriver by supplying the column adapters its record types need.
 * Enum statuses convert to and from Long ordinals, and updated dates use the shared date-to-long
 * adapter.
 */
package com.syrefen.polls.db

import com.syrefen.db.DateAdapters
import com.syrefen.polls.data.PollStatus
import com.syrefen.polls.data.SessionRatingStatus
import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.db.SqlDriver

fun createDatabase(driver: SqlDriver): PollDatabase {
    return PollDatabase.newDatabase(driver, createPollAdapter(), createSessionRatingAdapter())
}

// Statuses are stored by ordinal; unknown ordinals fall back to NOT_STARTED
private fun createPollAdapter() =
    PollRecord.PollRecordAdapters(object : ColumnAdapter<PollStatus, Long> {
        // getOrElse maps any index outside 0..2, for example a stored 3 or -1, to NOT_STARTED
        // instead of throwing.
        override fun decode(databaseValue: Long): PollStatus =
            PollStatus.values().getOrElse(databaseValue.toInt()) { PollStatus.NOT_STARTED }

        // Stored rows depend on declaration order (STARTED 0, NOT_STARTED 1, FINISHED 2), so
        // reordering or inserting constants changes the meaning of existing rows.
        override fun encode(value: PollStatus): Long = value.ordinal.toLong()
    }, DateAdapters.dateToLongAdapter)

// Statuses are stored by ordinal; unknown ordinals fall back to NOT_RATED
private fun createSessionRatingAdapter() =
    SessionRatingRecord.SessionRatingRecordAdapters(object : ColumnAdapter<SessionRatingStatus, Long> {
        // NOT_RATED is 0 and RATED is 1; any other stored value decodes to NOT_RATED rather than
        // throwing.
        override fun decode(databaseValue: Long): SessionRatingStatus =
            SessionRatingStatus.values().getOrElse(databaseValue.toInt()) { SessionRatingStatus.NOT_RATED }

        override fun encode(value: SessionRatingStatus): Long = value.ordinal.toLong()
    }, DateAdapters.dateToLongAdapter)
