package com.syrefen.meetings.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface MeetingsThemeHintsDao {
    @Delete
    suspend fun deleteHints(hints: List<MeetingsThemeHint>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertThemeHint(hint: MeetingsThemeHint)

    /**
     * Stores the hint and keeps only the three most recently used hints of the profile.
     */
    @Transaction
    suspend fun upsertHint(hint: MeetingsThemeHint) {
        insertThemeHint(hint)
        deleteHints(getRecentHints(hint.profileId))
    }

    /**
     * The profile's hints past the three most recently used ones.
     */
    @Query("SELECT * FROM meetings_theme_hints WHERE profile_id = :profileId ORDER BY last_usage_at DESC LIMIT -1 OFFSET 3")
    suspend fun getRecentHints(profileId: Long): List<MeetingsThemeHint>

    /**
     * Matches the text anywhere in a hint; % or _ typed by the user act as wildcards. Most recently
     * used first, at most three.
     */
    @Query("SELECT * FROM meetings_theme_hints WHERE profile_id = :profileId AND text != :filter AND text LIKE '%' || :filter || '%' ORDER BY last_usage_at DESC LIMIT 3")
    suspend fun searchHints(profileId: Long, filter: String): List<MeetingsThemeHint>
}
