package com.syrefen.db

/**
 * One sessionSpeaker row: a speaker of a session, in order.
 */
data class SessionSpeaker(
  val eventId: Long,
  val sessionId: Long,
  val attendeeId: Long,
  val attendeeOrder: Long
) {
  override fun toString(): String = """
  |SessionSpeaker [
  |  eventId: $eventId
  |  sessionId: $sessionId
  |  attendeeId: $attendeeId
  |  attendeeOrder: $attendeeOrder
  |]
  """.trimMargin()
}
