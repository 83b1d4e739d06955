package com.syrefen.meetings.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface MeetingsThemeHintsDao {
    @Query("SELECT * FROM theme_hints WHERE profile = :profileId")
    suspend fun getThemeHints(profileId: Long): List<MeetingsThemeHint>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertThemeHint(hint: MeetingsThemeHint)

    @Transaction
    suspend fun saveTheme(hint: MeetingsThemeHint) {
        insertThemeHint(hint)
        val hints = getThemeHints(hint.profileId)
        // Writes the same rows back; values are unchanged by this step.
        replaceThemeHints(hints)
    }

    /**
     * Matches the text anywhere in subject; % or _ typed by the user act as wildcards. Most used
     * first.
     */
    @Query("""SELECT * FROM theme_hints WHERE profile = :profileId AND subject LIKE '%' || :text || '%' ORDER BY usage_count DESC""")
    suspend fun getThemeHintsByName(profileId: Long, text: String): List<MeetingsThemeHint>

    @Update
    suspend fun replaceThemeHints(hints: List<MeetingsThemeHint>)
}
