/*
 * Models a stored favorite: the entity a device marked within an event, with an optional server
 * id, an optional update time and an isDeleted flag.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.Date

data class Favorite(
	val id: Long,
	val serverId: String?,
	val type: FavoriteType,
	val entityId: Long,
	val eventId: Long,
	val deviceId: String,
	val isDeleted: Boolean,
	val updateTime: Date?
) {
	override fun toString(): String = """
  |Favorite [
  |  id: $id
  |  serverId: $serverId
  |  type: $type
  |  entityId: $entityId
  |  eventId: $eventId
  |  deviceId: $deviceId
  |  isDeleted: $isDeleted
  |  updateTime: $updateTime
  |]
  """.trimMargin()

	/**
	 * Bundles the column adapters the favorite columns need: FavoriteType and Date are kept as
	 * String columns and converted through these adapters on read and write.
	 */
	class FavoriteAdapter(val typeAdapter: ColumnAdapter<FavoriteType, String>, val updateTimeAdapter: ColumnAdapter<Date, String>)
}
