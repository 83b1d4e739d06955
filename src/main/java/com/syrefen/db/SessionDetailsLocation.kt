/*
 * Names a session's location and carries a map ID, pin ID and pin type, each of which may be null.
 */
package com.syrefen.db

data class SessionDetailsLocation(val serverId: Long, val name: String, val mapId: Long?, val pinId: Long?, val pinType: Int?) {
  override fun toString(): String {
    return """
      |SessionDetailsLocation [
      |  serverId: $serverId
      |  name: $name
      |  mapId: $mapId
      |  pinId: $pinId
      |  pinType: $pinType
      |]
      """.trimMargin()
  }
}
