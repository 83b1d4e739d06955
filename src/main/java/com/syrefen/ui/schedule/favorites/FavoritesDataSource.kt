/*
 * Declares a source that emits a Flow of FavoriteSchedule for an event id.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import kotlinx.coroutines.flow.Flow

interface FavoritesDataSource {

    fun loadEntries(context: Context, eventId: Long): Flow<FavoriteSchedule>
}
