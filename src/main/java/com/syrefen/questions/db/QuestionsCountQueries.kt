/*
 * Contract for storing a count row and reading it back by its event and session keys.
 */
package com.syrefen.questions.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface QuestionsCountQueries : Transacter {
  public fun insert(questionsCount: QuestionsCount): kotlin.Unit

  public fun count(eventId: Long, sessionId: Long): Query<Long>
}
