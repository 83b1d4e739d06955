/*
 * Describes one indoor map pin with an x/y position, optional title, text and icon, and an Int
 * color, scoped by event and content locale.
 */
package com.syrefen.db

data class IndoorMapPin2(val serverId: Long, val eventId: Long, val contentLocale: String, val mapId: Long, val x: Int, val y: Int, val title: String?, val text: String?, val icon: String?, val color: Int) {
  override fun toString(): String {
    // The printed label is IndoorMapPin.
    return """
      |IndoorMapPin [
      |  serverId: $serverId
      |  eventId: $eventId
      |  contentLocale: $contentLocale
      |  mapId: $mapId
      |  x: $x
      |  y: $y
      |  title: $title
      |  text: $text
      |  icon: $icon
      |  color: $color
      |]
      """.trimMargin()
  }
}
