/*
 * Opens a poll screen for syrefen URIs whose path starts with "poll". canHandle filters the URI.
 * openUri requires a current event and parses the poll id from the second path segment. It then
 * builds a config from the event id, poll id, the bundle's "title" and the whole bundle as a map,
 * and passes it to the navigator on the main dispatcher.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.bundles.toMap
import com.syrefen.ReactNavigator
import com.syrefen.events.ReactConfigProvider
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UriHandlerPoll(
    private val appContext: Context
) : UriHandler, KoinComponent {
    private val eventIdProvider by inject<CurrentEventStore>()
    private val eventManager by inject<ReactConfigProvider>()
    private val router by inject<ReactNavigator>()

    override suspend fun openUri(uri: Uri, bundle: Bundle) {
        val eventId = eventIdProvider.getCurrentEventId()

        // -1 means no event is currently open
        if (eventId == -1L) {
            throw IllegalStateException("Can't open poll outside of event")
        }

        // A path of /poll/42 gives segments ["poll", "42"] and pollId 42; a missing second segment
        // throws IndexOutOfBoundsException and a non-numeric one throws NumberFormatException.
        val pollId = uri.pathSegments[1].toLong()
        val title = bundle.getString("title")
        val args = bundle.toMap()

        val config = eventManager.getPollConfig(eventId, pollId, title, args)

        withContext(Dispatchers.Main) {
            router.open(appContext, eventId, config)
        }
    }

    /**
     * Matches only the syrefen scheme with "poll" as the first path segment, so openUri can
     * assume segment 0.
     */
    override fun canHandle(uri: Uri): Boolean =
        uri.scheme == "syrefen" && uri.pathSegments?.firstOrNull() == "poll"
}
