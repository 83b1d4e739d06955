package app.sync

import com.syrefen.events.ContentSyncService

/** The events module's handle on the app's content sync service. */
internal class ContentSyncController(val contentSyncService: ContentSyncService)
