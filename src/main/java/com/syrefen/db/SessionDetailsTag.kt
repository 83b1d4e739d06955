/*
 * Row type for a session tag, returned by sessionDetailsTag, with an Int color.
 */
package com.syrefen.db

data class SessionDetailsTag(
  val serverId: Long,
  val name: String,
  val color: Int
) {
  override fun toString(): String = """
  |SessionDetailsTag [
  |  serverId: $serverId
  |  name: $name
  |  color: $color
  |]
  """.trimMargin()
}
