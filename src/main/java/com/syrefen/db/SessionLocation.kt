package com.syrefen.db

/**
 * One sessionLocation row: a session held at one location, in order.
 */
data class SessionLocation(
  val eventId: Long,
  val sessionId: Long,
  val locationId: Long,
  val locationOrder: Long
) {
  override fun toString(): String = """
  |SessionLocation [
  |  eventId: $eventId
  |  sessionId: $sessionId
  |  locationId: $locationId
  |  locationOrder: $locationOrder
  |]
  """.trimMargin()
}
