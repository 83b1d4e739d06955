/*
 * Handles app URIs whose first path segment is catalog. openUri reads the selected event, parses
 * the catalog id from the URI, loads that component's config with the bundle's extras, and opens
 * it with the navigator on the main thread.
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

class UriHandlerCatalog(private val context: Context) : UriHandler, KoinComponent {
    private val eventHolder by inject<CurrentEventStore>()
    private val configLoader by inject<ReactConfigProvider>()
    private val router by inject<ReactNavigator>()

    override suspend fun openUri(uri: Uri, bundle: Bundle) {
        // -1 means no event is currently selected
        val eventId = eventHolder.getCurrentEventId()
        if (eventId == -1L) throw IllegalStateException("Can't open a catalog outside of an event")

        // The second path segment must be a number: a URI ending in catalog/42 gives id 42, while
        // a missing or non-numeric segment throws before any config is loaded.
        val id = uri.pathSegments[1].toLong()
        val componentConfig = configLoader.loadComponentConfig(eventId, id, bundle.toMap())

        // Only navigation moves to the main thread; loading the config runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            router.open(context, eventId, componentConfig)
        }

    }

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme == "syrefen" && uri.pathSegments?.firstOrNull() == "catalog"
    }
}
