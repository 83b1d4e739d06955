/*
 * Row type for an indoor map image: a server id, an optional image path, and its width and height.
 */
package com.syrefen.db

data class IndoorMapInfo3(
  val serverId: Long,
  val imagePath: String?,
  val width: Int,
  val height: Int
) {
  override fun toString(): String = """
  |IndoorMapsInfos [
  |  serverId: $serverId
  |  imagePath: $imagePath
  |  width: $width
  |  height: $height
  |]
  """.trimMargin()
}
