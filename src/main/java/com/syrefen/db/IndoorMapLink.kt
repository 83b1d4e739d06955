package com.syrefen.db

/**
 * One indoorMapToPin row: a pin shown on an indoor map.
 */
data class IndoorMapLink(
  val eventId: Long,
  val mapId: Long,
  val pinId: Long
) {
  override fun toString(): String = """
  |IndoorMapToPin [
  |  eventId: $eventId
  |  mapId: $mapId
  |  pinId: $pinId
  |]
  """.trimMargin()
}
