/*
 * Implements QuestionsDatabase over one driver, which it passes to its count queries, and defines
 * the version 1 schema.
 */
package com.syrefen.questions.db.featureschedule

import com.syrefen.questions.db.QuestionsDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class QuestionsDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver),
    QuestionsDatabase {
  public override val questionsCountQueries: QuestionsCountQueriesImpl =
      QuestionsCountQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    public override val version: kotlin.Int
      get() = 1

    public override fun create(driver: SqlDriver): kotlin.Unit {
      // IF NOT EXISTS lets create run against an existing file. The composite primary key is what
      // makes insert replace a row instead of adding a duplicate.
      driver.execute(null,
          """
      |CREATE TABLE IF NOT EXISTS questionsCount(
      |  eventId INTEGER NOT NULL,
      |  sessionId INTEGER NOT NULL,
      |  count INTEGER NOT NULL,
      |  PRIMARY KEY (eventId, sessionId)
      |)
      """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: kotlin.Int,
      newVersion: kotlin.Int,
    ): kotlin.Unit {
    }
  }
}
