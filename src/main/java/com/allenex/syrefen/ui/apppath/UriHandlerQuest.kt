/*
 * Opens a quest for syrefen URIs whose path starts with "quest", following the same route as the
 * poll handler. canHandle gates the URI. openUri requires a current event and parses the quest id
 * from the second path segment. It asks the config provider for component state built from the
 * event id, quest id and bundle map, then navigates on the main dispatcher.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.bundles.toMap
import com.syrefen.ReactNavigator
import com.syrefen.PlaceholderContract
import com.syrefen.events.ReactConfigProvider
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UriHandlerQuest(
    private val appContext: Context
) : UriHandler, KoinComponent {
    private val eventIdProvider by inject<CurrentEventStore>()
    private val eventManager by inject<ReactConfigProvider>()
    private val router by inject<ReactNavigator>()

    private val questSource by inject<PlaceholderContract>()

    override suspend fun openUri(uri: Uri, bundle: Bundle) {
        val eventId = eventIdProvider.getCurrentEventId()

        // -1 means no event is currently open
        if (eventId == -1L) {
            throw IllegalStateException("Can't open a quest outside of an event")
        }

        val questId = uri.pathSegments[1].toLong()
        val args = bundle.toMap()

        // Unlike the poll route, no title is read here; bundle entries reach the provider only
        // through args.
        val config = eventManager.getComponentState(eventId, questId, args)

        // Only navigation is switched to Main; the config above is built on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            router.open(appContext, eventId, config)
        }
    }

    /**
     * Only syrefen URIs whose first path segment is "quest" are accepted.
     */
    override fun canHandle(uri: Uri): Boolean =
        uri.scheme == "syrefen" && uri.pathSegments?.firstOrNull() == "quest"
}
