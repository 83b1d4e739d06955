/*
 * Maps a URL to an asset path (the hex MD5 of its UTF-8 bytes, under assetsPath) and opens that
 * path.
 */
package com.syrefen.picasso

import android.content.res.AssetManager
import java.io.InputStream
import java.util.Locale
import okio.ByteString.Companion.encodeUtf8

internal fun AssetManager.openImageStream(
        assetsPath: String,
        url: String
): InputStream {
    val path = String.format(Locale.US, "%s/%s", assetsPath, url.encodeUtf8().md5().hex())
    return open(path)
}
