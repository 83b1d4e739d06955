/*
 * Holds one location row for an event and locale, with an optional map, pin and pin type, and
 * prints it as a readable block.
 */
package com.syrefen.db

data class Location2(
        val serverId: Long,
        val eventId: Long,
        val locale: String,
        val name: String,
        val position: Long,
        val mapId: Long?,
        val pinId: Long?,
        val pinType: Int?
) {
    override fun toString(): String = """
  |Location [
  |  serverId: $serverId
  |  eventId: $eventId
  |  locale: $locale
  |  name: $name
  |  position: $position
  |  mapId: $mapId
  |  pinId: $pinId
  |  pinType: $pinType
  |]
  """.trimMargin()
}
