/*
 * Runs the SQL behind QuestionsCountQueries on the driver it shares with QuestionsDatabaseImpl.
 * insert upserts one row and then notifies every live query registered in queryList. count builds
 * a CountQuery that reads the count column for one key pair and registers itself in queryList, so
 * a later insert makes it re-run.
 */
package com.syrefen.questions.db.featureschedule

import com.syrefen.questions.db.QuestionsCount
import com.syrefen.questions.db.QuestionsCountQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class QuestionsCountQueriesImpl(
  private val database: QuestionsDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), QuestionsCountQueries {
  /**
   * Live count queries register here. Copy-on-write keeps notification loops stable while
   * listeners are added or removed.
   */
  public val queryList: MutableList<Query<*>> = copyOnWriteList()

  public override fun insert(questionsCount: QuestionsCount): kotlin.Unit {
    // INSERT OR REPLACE works on the (eventId, sessionId) key: storing (5, 2, 3) and then (5, 2,
    // 7) leaves a single row with count 7.
    driver.execute(-1672879231,
        """
    |INSERT OR REPLACE
    |INTO questionsCount
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
          bindLong(1, questionsCount.eventId)
          bindLong(2, questionsCount.sessionId)
          bindLong(3, questionsCount.count)
    }
    notifyQueries(-1672879231) {
      database.questionsCountQueries.queryList
    }
  }

  public override fun count(eventId: Long, sessionId: Long): Query<Long> =
      CountQuery(eventId, sessionId) { cursor ->
    cursor.getLong(0)!!
  }

  private inner class CountQuery<out T : kotlin.Any>(
    public val eventId: Long,
    public val sessionId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(queryList, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(910358343,
        """
    |SELECT count
    |FROM questionsCount
    |WHERE eventId = ?
    |AND sessionId = ?
    """.trimMargin(), 2) {
          bindLong(1, eventId)
          bindLong(2, sessionId)
    }

    public override fun toString(): kotlin.String = "QuestionsCount.sq:count"
  }
}
