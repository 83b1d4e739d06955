/*
 * Row type for an indoor map: a local map id, a server id and an optional name.
 */
package com.syrefen.db

data class IndoorMap3(
  val mapId: Long,
  val serverId: Long,
  val name: String?
) {
  override fun toString(): String = """
  |IndoorMaps [
  |  mapId: $mapId
  |  serverId: $serverId
  |  name: $name
  |]
  """.trimMargin()
}
