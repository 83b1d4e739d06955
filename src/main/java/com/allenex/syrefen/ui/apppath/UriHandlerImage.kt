/*
 * Opens an image viewer for app URIs whose first path segment is image. The URI only selects this
 * handler; the image url and optional title come from the bundle.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.syrefen.WebNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UriHandlerImage(private val context: Context) : UriHandler, KoinComponent {
    private val imageViewer by inject<WebNavigator>()

    override suspend fun openUri(uri: Uri, bundle: Bundle) {
        withContext(Dispatchers.Main) {
            val title = bundle.getString("title") ?: ""
            // A missing title falls back to empty, but a missing url throws before the viewer
            // opens.
            val url = bundle.getString("url") ?: throw IllegalArgumentException("Can't open an image without url")

            imageViewer.open(context, url, true, title)
        }


    }

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme == "syrefen" && uri.pathSegments?.firstOrNull() == "image"
    }
}
