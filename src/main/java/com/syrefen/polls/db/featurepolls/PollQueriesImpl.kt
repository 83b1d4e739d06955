/*
 * Stores polls and their links to sessions through a SqlDriver and exposes live queries over them.
 * Every write runs parameterized SQL and then calls notifyQueries, so the Query objects registered
 * in the two listener lists re-run. PollItemQuery registers in pollQueries and PollCountQuery in
 * pollSessionQueries. insertPoll notifies only pollQueries, while insertPollSession,
 * deletePollSessions and deletePolls notify both lists. Status and updated date are written as
 * longs through the database's poll adapters, and status is decoded the same way on read.
 */
package com.syrefen.polls.db.featurepolls

import com.syrefen.polls.data.PollStatus
import com.syrefen.polls.db.PollItem
import com.syrefen.polls.db.PollQueries
import com.syrefen.polls.db.PollRecord
import com.syrefen.polls.db.PollSession
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class PollQueriesImpl(
  private val database: PollsDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PollQueries {
  /**
   * INSERT OR REPLACE means a row that conflicts on a unique key is replaced rather than raising
   * an error.
   */
  override fun insertPoll(poll: PollRecord) {
    driver.execute(-560808796, """
    |INSERT OR REPLACE
    |INTO poll VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      bindLong(1, poll.id)
      bindLong(2, poll.eventId)
      bindString(3, poll.name)
      // The status is stored as the adapter's encoded long, and pollItem decodes column 2 with the
      // same adapter.
      bindLong(4, database.pollAdapter.statusAdapter.encode(poll.status))
      bindLong(5, database.pollAdapter.updatedDateAdapter.encode(poll.updatedDate))
    }
    // Only pollQueries is notified, so a PollCountQuery is not re-run by a poll insert.
    notifyQueries(-560808796) {
      database.pollQueries.pollQueries
    }
  }

  override fun insertPollSession(pollSession: PollSession) {
    driver.execute(-1142186670, """
    |INSERT OR REPLACE
    |INTO pollSession VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindLong(1, pollSession.eventId)
      bindLong(2, pollSession.pollId)
      bindLong(3, pollSession.sessionId)
    }
    notifyQueries(-1142186670) {
      database.pollQueries.pollQueries + database.pollQueries.pollSessionQueries
    }
  }

  /**
   * The IN list gets one placeholder per id, so the SQL text changes with the collection size. A
   * null identifier keeps the driver from caching it. For eventId 7 and ids [3, 5], three
   * arguments bind: 7 at 1, 3 at 2 and 5 at 3.
   */
  override fun deletePollSessions(eventId: Long, pollIds: Collection<Long>) {
    val pollIdsIndexes = createArguments(count = pollIds.size)
    driver.execute(null, """
    |DELETE
    |FROM pollSession
    |WHERE eventId = ?
    |AND pollId IN $pollIdsIndexes
    """.trimMargin(), 1 + pollIds.size) {
      bindLong(1, eventId)
      // Parameter 1 is eventId, so the poll ids bind from index 2.
      pollIds.forEachIndexed { index, pollIds_ ->
          bindLong(index + 2, pollIds_)
        }
    }
    notifyQueries(-1278806701) {
      database.pollQueries.pollQueries + database.pollQueries.pollSessionQueries
    }
  }

  /**
   * This binds like deletePollSessions but matches poll.id, and it notifies both listener lists.
   */
  override fun deletePolls(eventId: Long, pollIds: Collection<Long>) {
    val pollIdsIndexes = createArguments(count = pollIds.size)
    driver.execute(null, """
    |DELETE
    |FROM poll
    |WHERE eventId = ?
    |AND id IN $pollIdsIndexes
    """.trimMargin(), 1 + pollIds.size) {
      bindLong(1, eventId)
      // Parameter 1 is eventId, so the poll ids bind from index 2.
      pollIds.forEachIndexed { index, pollIds_ ->
          bindLong(index + 2, pollIds_)
        }
    }
    notifyQueries(-1223877475) {
      database.pollQueries.pollQueries + database.pollQueries.pollSessionQueries
    }
  }

  /**
   * The cursor columns are read by position in the SELECT order (id, name, status). The !! calls
   * throw if a column comes back null.
   */
  fun <T : Any> pollItem(
    eventId: Long,
    sessionId: Long,
    mapper: (id: Long, name: String, status: PollStatus) -> T
  ): Query<T> = PollItemQuery(eventId, sessionId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      database.pollAdapter.statusAdapter.decode(cursor.getLong(2)!!)
    )
  }

  override fun pollItem(eventId: Long, sessionId: Long): Query<PollItem> = pollItem(eventId,
      sessionId) { id, name, status ->
    PollItem(
      id,
      name,
      status
    )
  }

  /**
   * Column 0 holds count(*), which counts the pollSession rows for this event and session.
   */
  override fun pollCount(eventId: Long, sessionId: Long): Query<Long> {
    return PollCountQuery(eventId, sessionId) { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * Queries add themselves here through their constructors, and notifyQueries re-runs every one in
   * the list.
   */
  internal val pollQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val pollSessionQueries: MutableList<Query<*>> = copyOnWriteList()

  private inner class PollItemQuery<out T : Any>(
    public val eventId: Long,
    public val sessionId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(pollQueries, mapper) {
    // Rows sort first by encoded status ascending, then by name ignoring case through upper().
    override fun execute(): SqlCursor = driver.executeQuery(761836798, """
    |SELECT
    |  poll.id,
    |  poll.name,
    |  poll.status
    |FROM poll
    |INNER JOIN pollSession
    |ON pollSession.pollId = poll.id
    |WHERE poll.eventId = ?
    |AND pollSession.sessionId = ?
    |ORDER BY poll.status ASC, upper(poll.name)
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindLong(2, sessionId)
    }

    override fun toString(): String = "Poll.sq:pollItem"
  }

  /**
   * This query registers in pollSessionQueries, so it refreshes on session inserts and on either
   * delete.
   */
  private inner class PollCountQuery<out T : Any>(
    public val eventId: Long,
    public val sessionId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(pollSessionQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2136429700, """
    |SELECT count(*)
    |FROM pollSession
    |WHERE pollSession.eventId = ?
    |AND pollSession.sessionId = ?
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindLong(2, sessionId)
    }

    override fun toString(): String = "Poll.sq:pollCount"
  }
}
