/*
 * Stores each event's latest sign-in and returns the profile of the newest one across all events,
 * or null when none is stored.
 */
package com.syrefen.auth.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AuthHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: AuthHistory)

    @Query("DELETE FROM auth_history WHERE eventId = :eventId")
    suspend fun delete(eventId: Long)

    @Query("SELECT profileId FROM auth_history ORDER BY time DESC LIMIT 1")
    suspend fun getMostRecentProfileId(): Long?
}
