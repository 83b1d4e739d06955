/*
 * Serves http and https image URLs from bundled assets to Picasso. A request is accepted only if
 * openImageStream can open a matching asset; load then opens it again and reports the result as
 * loaded from disk.
 */
package com.syrefen.picasso

import android.content.res.AssetManager
import android.net.Uri
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import java.io.IOException
import okio.Source
import okio.source

internal class AssetRequestHandler(
        private val assets: AssetManager,
        private val assetsPath: String
) : RequestHandler() {

    override fun canHandleRequest(request: Request) = assetExists(request.uri)

    override fun load(request: Request, networkPolicy: Int): Result {
        val source = openAsset(request.uri)
        return Result(source, Picasso.LoadedFrom.DISK)
    }

    fun assetExists(uri: Uri): Boolean { return when (uri.scheme) {
        "http", "https" -> {
            try {
                // The stream is opened only to test whether it exists and is closed at once; an
                // IOException means no asset exists for that URL.
                assets.openImageStream(assetsPath, uri.toString()).use {
                    return true
                }
            } catch (ignored: IOException) {
                return false
            }
        }
        else -> false
    } }

    fun openAsset(uri: Uri): Source {
        val stream = assets.openImageStream(assetsPath, uri.toString())
        return stream.source()
    }

    companion object
}
