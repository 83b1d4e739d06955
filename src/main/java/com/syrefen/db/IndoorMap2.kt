/*
 * Describes one named indoor map of an event in a given content locale.
 */
package com.syrefen.db

data class IndoorMap2(val serverId: Long, val eventId: Long, val contentLocale: String, val mapId: Long, val name: String?) {
  override fun toString(): String {
    // The printed label is IndoorMap, without the 2 suffix.
    return """
      |IndoorMap [
      |  serverId: $serverId
      |  eventId: $eventId
      |  contentLocale: $contentLocale
      |  mapId: $mapId
      |  name: $name
      |]
      """.trimMargin()
  }
}
