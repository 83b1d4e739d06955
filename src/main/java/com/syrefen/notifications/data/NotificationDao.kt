/*
 * Room DAO over notification_keys that lists and counts ids per component, inserts one pair, and
 * deletes one pair or every row of a component.
 */
package com.syrefen.notifications.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
internal interface NotificationDao {
    @Query("SELECT id FROM notification_keys WHERE component_id = :componentId")
    suspend fun getIdsForComponent(componentId: String): List<String>

    /**
     * Returned as a Flow, so Room emits the count again whenever the table changes.
     */
    @Query("SELECT COUNT(id) FROM notification_keys WHERE component_id = :componentId")
    fun countForComponent(componentId: String): Flow<Int?>

    /**
     * Inserting an existing id and component pair is skipped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun saveNotification(entry: Notification)

    /**
     * Matches the row to remove by its composite primary key.
     */
    @Delete()
    suspend fun deleteNotification(entry: Notification)

    @Query("DELETE FROM notification_keys WHERE component_id = :componentId")
    suspend fun deleteAllForComponent(componentId: String)
}
