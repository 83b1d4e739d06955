package app.sync

import com.syrefen.events.ContentSyncService

/** The events module's handle on the app's content sync service. */
internal class ContentSyncController(val contentSyncService: ContentSyncService) {

    /** Opens the event: its content is synced (fetched when missing, locale selected) before it becomes the current one. */
    suspend fun setCurrent(eventId: Long) = contentSyncService.sync(eventId)
}
