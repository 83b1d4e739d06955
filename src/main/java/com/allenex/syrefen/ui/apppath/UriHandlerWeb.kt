/*
 * Opens http and https uris either in an outside app through openUrl or in the in-app web view
 * tied to the current event, depending on the extras.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.contextutil.openUrl
import com.syrefen.Feature
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Handles web uris
 */
class UriHandlerWeb(private val context: Context) : UriHandler, KoinComponent {

    private val appState by inject<CurrentEventStore>()
    private val webView by inject<Feature.WebView>()

    override suspend fun openUri(uri: Uri, extras: Bundle) {
        withContext(Dispatchers.Main) {
            // A missing external flag reads as false, so the in-app web view is the default; title
            // is null when not supplied.
            if (extras.getBoolean("external", false)) {
                context.openUrl(uri)
            } else {
                webView.open(
                    context,
                    appState.getCurrentEventId(),
                    uri.toString(),
                    title = extras.getString("title")
                )
            }
        }
    }

    /**
     * Only the scheme is checked, so any host or path matches.
     */
    override fun canHandle(uri: Uri): Boolean =
        uri.scheme == "http" || uri.scheme == "https"

}
