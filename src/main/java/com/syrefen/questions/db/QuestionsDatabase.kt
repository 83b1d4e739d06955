/*
 * Entry point to the questions database: Schema and invoke both delegate to KClass extensions that
 * return the internal implementation. Create the schema on a driver first, then call
 * QuestionsDatabase(driver) to reach the count queries.
 */
package com.syrefen.questions.db

import com.syrefen.questions.db.featureschedule.createQuestionsDatabase
import com.syrefen.questions.db.featureschedule.getQuestionsSchema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

public interface QuestionsDatabase : Transacter {
  public val questionsCountQueries: QuestionsCountQueries

  public companion object {
    public val Schema: SqlDriver.Schema
      get() = QuestionsDatabase::class.getQuestionsSchema()

    public operator fun invoke(driver: SqlDriver): QuestionsDatabase =
        QuestionsDatabase::class.createQuestionsDatabase(driver)
  }
}
