/*
 * Room entity for notification_keys, one row per id within a component, keyed by both columns
 * together.
 */
package com.syrefen.notifications.data

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "notification_keys", primaryKeys = ["id", "component_id"])
data class Notification(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "component_id")
    val componentId: String,
)
