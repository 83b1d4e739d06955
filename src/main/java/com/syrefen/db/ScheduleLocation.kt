package com.syrefen.db

/**
 * Row for one location attached to a session; position orders locations within sessionId.
 */
data class ScheduleLocation(
	val serverId: Long,
	val name: String,
	val position: Long,
	val sessionId: Long
) {
	override fun toString(): String = """
  |ScheduleLocation [
  |  serverId: $serverId
  |  name: $name
  |  position: $position
  |  sessionId: $sessionId
  |]
  """.trimMargin()
}
