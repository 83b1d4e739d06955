/*
 * Runs the rating SQL for a poll database: one lookup returns the ratings of an event's session as
 * a query that can be observed, while the insert and the delete write to sessionRating and then
 * notify the queries registered in this object's list. Lookups decode stored status through the
 * database's adapter, and writes encode status and updatedDate the same way.
 */
package com.syrefen.polls.db.featurepolls

import com.syrefen.polls.data.SessionRatingStatus
import com.syrefen.polls.db.SessionRatingItem
import com.syrefen.polls.db.SessionRatingQueries
import com.syrefen.polls.db.SessionRatingRecord
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RatingQueriesImpl(
    private val database: PollsDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), SessionRatingQueries {
    /**
     * Live lookups add themselves here while listened to; the copy-on-write list lets
     * notifyQueries iterate it while entries are added or removed.
     */
    internal val queries: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Column 0 is pollId and column 1 status; both are NOT NULL in the table, so the assertions
     * hold for rows it returns.
     */
    fun <T : Any> sessionRatingItem(
        eventId: Long,
        sessionId: Long,
        mapper: (pollId: Long, status: SessionRatingStatus) -> T
    ): Query<T> = SessionRatingItemQuery(eventId, sessionId) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            database.sessionRatingAdapter.statusAdapter.decode(cursor.getLong(1)!!)
        )
    }

    override fun sessionRatingItem(eventId: Long, sessionId: Long): Query<SessionRatingItem> =
        sessionRatingItem(eventId, sessionId) { pollId, status ->
            SessionRatingItem(pollId, status)
        }

    override fun insertSessionRating(sessionRating: SessionRatingRecord) {
        // Values bind by table column order, pollId, eventId, sessionId, status, updatedDate;
        // because the key is (eventId, sessionId), a second rating for the same session replaces
        // the first.
        driver.execute(
            -1_524_677_792,
            """INSERT OR REPLACE
            |INTO sessionRating VALUES (?, ?, ?, ?, ?)""".trimMargin(),
            5
        ) {
            bindLong(1, sessionRating.pollId)
            bindLong(2, sessionRating.eventId)
            bindLong(3, sessionRating.sessionId)
            bindLong(
                4,
                database.sessionRatingAdapter.statusAdapter.encode(sessionRating.status)
            )
            bindLong(
                5,
                database.sessionRatingAdapter.updatedDateAdapter.encode(
                    sessionRating.updatedDate
                )
            )
        }
        // Listeners on any open lookup are told to re-run after the write.
        notifyQueries(-1_524_677_792) { database.sessionRatingQueries.queries }
    }

    override fun deleteSessionRatings(eventId: Long, sessionIds: Collection<Long>) {
        // One placeholder per id is generated, for example three ids give "(?, ?, ?)"; the count
        // passed to execute must equal sessionIds.size plus one for the eventId.
        val sessionIdsIndexes = createArguments(sessionIds.size)
        // A null identifier asks the driver for a fresh statement, since the SQL text changes with
        // the number of ids.
        driver.execute(
            null,
            """
            |DELETE
            |FROM sessionRating
            |WHERE eventId = ? AND sessionId IN $sessionIdsIndexes
            """.trimMargin(),
            sessionIds.size + 1
        ) {
            bindLong(1, eventId)
            // SQL parameters are 1-based and eventId takes the first, so the element at index 0
            // binds to placeholder 2.
            sessionIds.forEachIndexed { index, sessionId ->
                bindLong(index + 2, sessionId)
            }
        }
        notifyQueries(286_364_129) { database.sessionRatingQueries.queries }
    }

    private inner class SessionRatingItemQuery<out T : Any>(
        @JvmField val eventId: Long,
        @JvmField val sessionId: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(queries, mapper) {
        /**
         * With the table key, this yields at most one row.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            803_409_436,
            """SELECT
            |  pollId,
            |  status
            |FROM sessionRating
            |WHERE eventId = ?
            |AND sessionId = ?""".trimMargin(),
            2
        ) {
            bindLong(1, eventId)
            bindLong(2, sessionId)
        }

        override fun toString(): String = "Rating.sq:sessionRatingItem"
    }
}
