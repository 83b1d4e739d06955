package com.syrefen.db

/**
 * One sessionGroup row: a session visible to one access group.
 */
data class SessionGroup(
  val eventId: Long,
  val sessionId: Long,
  val groupId: Long
) {
  override fun toString(): String = """
  |SessionGroup [
  |  eventId: $eventId
  |  sessionId: $sessionId
  |  groupId: $groupId
  |]
  """.trimMargin()
}
