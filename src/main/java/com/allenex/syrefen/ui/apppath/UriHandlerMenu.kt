/*
 * Shows the menu for app URIs whose first path segment is menu. It replaces the top of the Flow
 * history with the key built by the injected NavigationGuard, but only while an event is selected.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.syrefen.NavigationGuard
import com.allenex.syrefen.services.app.CurrentEventStore
import flow.Direction
import flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UriHandlerMenu(private val context: Context) : UriHandler, KoinComponent {
    private val menuScreen by inject<NavigationGuard>()
    private val eventHolder by inject<CurrentEventStore>()

    override suspend fun openUri(uri: Uri, bundle: Bundle) {
        withContext(Dispatchers.Main) {
            // -1 means no event is currently selected
            if (eventHolder.getCurrentEventId() != -1L) {
                // replaceTop swaps out the current top screen instead of pushing a new one, so
                // going back skips the screen that was showing.
                Flow.get(context).replaceTop(menuScreen.createKey(), Direction.REPLACE)
            } else {
                throw IllegalStateException("Unable to open menu outside an event")
            }
        }
    }

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme == "syrefen" && uri.pathSegments?.firstOrNull() == "menu"
    }
}
