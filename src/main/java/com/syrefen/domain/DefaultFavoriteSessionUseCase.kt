package com.syrefen.domain

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.db.FavoriteType
import com.syrefen.favorites.FavoritesRepository
import kotlinx.coroutines.flow.Flow

/**
 * Default [ScheduleToggle] implementation. Observes and toggles the `(SESSION, sessionId)` row
 * in the favorites table. After a change it reports it to analytics under the session's title,
 * if a title is found; a missing title skips analytics but not the favorites write.
 */
public class DefaultFavoriteSessionUseCase(
    private val favorites: FavoritesRepository,
    private val session: SessionTitleLookup,
    private val analytics: AnalyticsTracker,
) : ScheduleToggle {

    /**
     * Emits the stored enabled state of the (SESSION, sessionId) favorite for this event.
     */
    override fun observeEnabled(eventId: Long, sessionId: Long): Flow<Boolean> =
        favorites.observeFavorite(eventId = eventId, type = FavoriteType.SESSION, entityId = sessionId)

    public override suspend fun setEnabled(eventId: Long, sessionId: Long, enabled: Boolean) {
        // The favorite is written before the title lookup, so a missing title never stops the
        // change from being saved.
        favorites.setFavorite(
            eventId = eventId,
            type = FavoriteType.SESSION,
            entityId = sessionId,
            favorite = enabled,
        )
        // A null title only skips analytics. The favorite row has already been written by this
        // point.
        val title = session.getTitle(eventId = eventId, sessionId = sessionId) ?: return
        if (enabled) analytics.sessionAddedToFavorites(title) else analytics.sessionRemovedFromFavorites(title)
    }
}
