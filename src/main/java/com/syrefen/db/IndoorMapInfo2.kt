/*
 * Holds an indoor map's image path, width and height for one event and content locale;
 * IndoorMapQueries.save writes it.
 */
package com.syrefen.db

data class IndoorMapInfo2(val serverId: Long, val eventId: Long, val contentLocale: String, val imagePath: String?, val width: Int, val height: Int) {
  override fun toString(): String {
    return """
      |IndoorMapInfo [
      |  serverId: $serverId
      |  eventId: $eventId
      |  contentLocale: $contentLocale
      |  imagePath: $imagePath
      |  width: $width
      |  height: $height
      |]
      """.trimMargin()
  }
}
