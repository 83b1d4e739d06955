/*
 * Turns an app path string into a Uri, normalizes it with UriUtils and routes it to the first
 * handler that accepts it, failing otherwise.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.allenex.syrefen.services.app.AppEventHandler
import files.UriUtils

class UriDispatcher(context: Context) : AppEventHandler {

    private val handlers = listOf<UriHandler>(
        UriHandlerWeb(context),
        UriHandlerAttendee(context),
        UriHandlerPoll(context),
        UriHandlerCatalog(context),
        UriHandlerSession(context),
        UriHandlerImage(context),
        UriHandlerQuest(context),
        UriHandlerMenu(context)
    )

    override suspend fun handle(path: String, parameters: Bundle) {
        val uri = Uri.parse(path)
        val normalized = UriUtils.normalize(uri)

        // Handlers are tried in list order and only the first match opens the uri, so earlier
        // entries take priority; no match throws.
        handlers.firstOrNull { handler ->
            handler.canHandle(normalized)
        }?.openUri(normalized, parameters) ?: run {
            throw IllegalArgumentException("Path $path is not supported")
        }
    }

}
