/*
 * Supplies the favorites screen with data for one event. observeFavorites streams FavoriteSchedule
 * values from the injected FavoritesDataSource, and setFavorite passes a session's on or off state
 * to ScheduleToggle. Both run their work on Dispatchers.IO rather than the caller's thread.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import com.syrefen.domain.ScheduleToggle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class FavoriteScheduleModel(
    private val context: Context,
    private val eventId: Long
) : FavoriteScheduleStore, KoinComponent {

    private val repository by inject<FavoritesDataSource>()
    private val interactor by inject<ScheduleToggle>()

    override fun observeFavorites(): Flow<FavoriteSchedule> {

        // flowOn moves only the upstream loading to IO, while collection still runs in the
        // collector's own context.
        return repository.loadEntries(context, eventId).flowOn(Dispatchers.IO)
    }

    override suspend fun setFavorite(sessionId: Long, favorite: Boolean) {

        withContext(Dispatchers.IO) {
            interactor.setEnabled(eventId, sessionId, favorite)
        }
    }
}
