/*
 * Holds one stored count for an event and session pair, printed as a multi-line block by toString.
 */
package com.syrefen.questions.db

public data class QuestionsCount(
  public val eventId: Long,
  public val sessionId: Long,
  public val count: Long,
) {
  public override fun toString(): String = """
  |QuestionsCount [
  |  eventId: $eventId
  |  sessionId: $sessionId
  |  count: $count
  |]
  """.trimMargin()
}
