package com.syrefen.db

/**
 * One sessionTag row: a tag of a session, in order.
 */
data class SessionRecord(
  val eventId: Long,
  val sessionId: Long,
  val tagId: Long,
  val tagOrder: Long
) {
  override fun toString(): String = """
  |SessionTag [
  |  eventId: $eventId
  |  sessionId: $sessionId
  |  tagId: $tagId
  |  tagOrder: $tagOrder
  |]
  """.trimMargin()
}
