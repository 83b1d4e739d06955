/*
 * Stores per-profile time settings, looked up by the profile column. Each setter reads the current
 * row, or builds defaults with MeetingsTimeSettings.forProfile when none exists. It then copies
 * the row with one flag changed and saves it with REPLACE. The read and the write run in one
 * transaction.
 */
package com.syrefen.meetings.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface MeetingsTimeSettingsDao {
    @Query("SELECT * FROM time_settings WHERE profile = :profileId")
    fun observeTimeSettings(profileId: Long): Flow<MeetingsTimeSettings?>

    @Query("SELECT * FROM time_settings WHERE profile = :profileId")
    suspend fun getTimeSettings(profileId: Long): MeetingsTimeSettings?

    @Transaction
    suspend fun setAttendeesAlertShown(profileId: Long, shown: Boolean) {
        val settings = getTimeSettings(profileId) ?: MeetingsTimeSettings.forProfile(profileId)
        saveSettings(settings.copy(isAttendeesAlertShown = shown))
    }

    @Transaction
    suspend fun setConfigured(profileId: Long, configured: Boolean) {
        val settings = getTimeSettings(profileId) ?: MeetingsTimeSettings.forProfile(profileId)
        saveSettings(settings.copy(isConfigured = configured))
    }

    @Transaction
    suspend fun setMeetingsAlertShown(profileId: Long, shown: Boolean) {
        val settings = getTimeSettings(profileId) ?: MeetingsTimeSettings.forProfile(profileId)
        saveSettings(settings.copy(isMeetingsAlertShown = shown))
    }

    /**
     * REPLACE overwrites the row that shares its key, so the other flags carried in the copied
     * settings are kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveSettings(settings: MeetingsTimeSettings)
}
