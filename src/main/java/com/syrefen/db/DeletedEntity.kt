/*
 * Describes a deleted entity, tying its type, ids, event and device to a local row id, with an
 * update time that may be null.
 */
package com.syrefen.db

import java.util.Date

data class DeletedEntity(
        val rowId: Long,
        val serverId: String,
        val type: FavoriteType,
        val entityId: Long,
        val eventId: Long,
        val deviceId: String,
        val deleted: Boolean,
        val updateTime: Date?
) {
    override fun toString(): String = """
  |Deleted [
  |  id: $rowId
  |  serverId: $serverId
  |  type: $type
  |  entityId: $entityId
  |  eventId: $eventId
  |  deviceId: $deviceId
  |  isDeleted: $deleted
  |  updateTime: $updateTime
  |]
  """.trimMargin()
}
