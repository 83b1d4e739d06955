/*
 * Loads images from bundled assets or over HTTP through the CacheControlDownloader, and turns them
 * into bitmaps, cached files, gallery entries, prefetched responses or raw streams. Each entry
 * point parses the URL and asks the AssetRequestHandler whether it names an asset, and makes a
 * network call only when it does not. fetchImage supplies the body stream, file name and MIME type
 * that loadImageData and saveToStorage copy to disk, closing the stream afterwards. decodeBitmap
 * and prefetchImage switch to Dispatchers.IO, while openStream is a plain blocking call.
 */
package com.syrefen.picasso

import android.content.ContentValues
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.syrefen.api.common.awaitResponse
import com.syrefen.api.exception.ApiException
import com.syrefen.api.exception.NetworkException
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okio.blackholeSink
import okio.buffer

class DefaultImageDownloader(
        private val picasso: CacheControlDownloader,
        private val assets: AssetManager,
        private val assetsPath: String
) : ImageDownloader {

    /**
     * Used to test whether a URI names an asset and, in openStream, to open it; decodeBitmap opens
     * assets through assets.openImageStream instead.
     */
    private val localSource = AssetRequestHandler(assets, assetsPath)

    private fun decodeBitmapStream(stream: InputStream, options: BitmapFactory.Options?): Bitmap {
        // The wrapper records a read failure as lastError, and rethrowing it reports the real I/O
        // error ahead of the generic null-bitmap error.
        return stream.errorCapturing().use { capturingStream ->
            val bitmap = BitmapFactory.decodeStream(capturingStream, null, options)
            capturingStream.lastError?.let { exception -> throw exception }
            bitmap ?: throw IllegalArgumentException("Bitmap may not be null")
        }
    }

    override suspend fun decodeBitmap(url: String, options: BitmapFactory.Options): Bitmap {
        return withContext(Dispatchers.IO) {
            val uri = Uri.parse(url)
            if (localSource.assetExists(uri)) {
                assets.openImageStream(assetsPath, url).let { stream ->
                    decodeBitmapStream(stream, options)
                }
            } else {
                // A non-successful response becomes an ApiException with its own code, and a
                // missing body becomes one with code 500.
                picasso.createCall(url).awaitResponse { response ->
                    if (!response.isSuccessful) throw ApiException(response.code, response.message)

                    val body = response.body ?: throw ApiException(500, "Missing body")
                    decodeBitmapStream(body.byteStream(), options)
                }
            }
        }
    }

    override suspend fun loadImageData(
            context: Context,
            url: String,
            fileName: String
    ): ImageDownloader.ImageData? {
        // fetchImage returns null for asset URLs, so this returns null for them.
        val (stream, name, mime) = fetchImage(url) ?: return null
        // The name comes from the URL, so it is checked against cacheDir before anything is
        // written.
        val file = resolveInDirectory(context.cacheDir, name)
        BufferedOutputStream(FileOutputStream(file), 8192).use { output ->
            stream.use { input ->
                input.copyTo(output)
            }
        }
        return ImageDownloader.ImageData(file, mime)
    }

    override suspend fun saveToStorage(context: Context, url: String, fileName: String) {
        val (stream, name, mime) = fetchImage(url) ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.TITLE, name)
                put(MediaStore.Images.Media.MIME_TYPE, mime)
                // IS_PENDING set to 1 keeps the entry hidden while its bytes are written, and
                // resetting it to 0 below publishes it.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            val resolver = context.contentResolver
            val uri = resolver.insert(collection, values) ?: throw IllegalStateException(
                    "Unable to insert values to MediaStore"
            )
            // If openOutputStream returns null, the chain reaches the throw; otherwise use closes
            // both streams even when copying fails.
            resolver.openOutputStream(uri)
                    ?.buffered()
                    ?.use { output ->
                        stream.use { input ->
                            input.copyTo(output)
                        }
                    }
                    ?: throw IllegalStateException(
                            "Unable to open an output stream for writing an image"
                    )

            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        } else {
            // Before Android 10 the file goes straight into the public Pictures directory, and
            // mkdirs creates it when it is absent.
            val picturesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
            )
            picturesDir.mkdirs()
            val file = resolveInDirectory(picturesDir, name)
            BufferedOutputStream(FileOutputStream(file), 8192).use { output ->
                stream.use { input ->
                    input.copyTo(output)
                }
            }

            // Registers the new file with the media scanner so it appears as media; no completion
            // callback is passed.
            MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.absolutePath),
                    arrayOf(mime),
                    null
            )
        }
    }

    override suspend fun prefetchImage(url: String) {
        withContext(Dispatchers.IO) {
            val uri = Uri.parse(url)
            // Asset URLs are already local, so nothing is fetched for them.
            if (!localSource.assetExists(uri)) {
                try {
                    picasso.createCall(url).awaitResponse { response ->
                        if (!response.isSuccessful) throw ApiException(response.code, response.message)

                        val body = response.body ?: throw ApiException(500, "Missing body")
                        body.source().use { bufferedSource ->
                            // read the whole body and discard it
                            bufferedSource.readAll(blackholeSink())
                        }
                    }
                } catch (e: IOException) {
                    // An IOException from the call or from reading the body is wrapped in
                    // NetworkException.
                    throw NetworkException(e)
                }
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it, which also releases the HTTP
     * response.
     */
    @Throws(ApiException::class)
    override fun openStream(url: String): InputStream {
        val uri = Uri.parse(url)
        return if (localSource.assetExists(uri)) {
           localSource.openAsset(uri).buffer().inputStream()
        } else {
            val request = Request.Builder().url(url).build()
            val response = picasso.load(request)
            if (!response.isSuccessful) {
                // Closed here because no stream is handed out on failure.
                response.close()
                throw ApiException(response.code, response.message)
            }
            return response.body?.byteStream() ?:
                throw ApiException(500, "Missing body")
        }
    }

    /**
     * With directory /data/cache and name "../x.png", the canonical path /data/x.png lacks the
     * prefix /data/cache/ and an IOException is thrown; the appended separator stops a sibling
     * such as /data/cache2 from passing.
     */
    private fun resolveInDirectory(directory: File, name: String): File {
        val file = File(directory, name)
        val basePath = directory.canonicalPath + File.separator
        if (!file.canonicalPath.startsWith(basePath)) {
            throw IOException("File name points outside of the target directory: $name")
        }
        return file
    }

    private suspend fun fetchImage(url: String): Triple<InputStream, String, String>? {
        val uri = Uri.parse(url)
        if (localSource.assetExists(uri)) return null

        return picasso.createCall(url).awaitResponse { response ->
            if (!response.isSuccessful) throw ApiException(response.code, response.message)

            val body = response.body ?: throw ApiException(500, "Missing body")
            var bodyStream = body.byteStream()

            val supportedTypes = arrayOf("image/jpeg", "image/jpg", "image/png")
            // A response without a Content-Type header is assumed to be image/jpeg.
            var mime = response.headers["Content-Type"] ?: supportedTypes.first()

            // For a value such as application/octet-stream, the header is decoded with
            // inJustDecodeBounds, which reads no pixels, and outMimeType replaces it; if the
            // decoder cannot tell the type, the header value is reported in the exception.
            if (mime !in supportedTypes) {
                // sniff the real type from the image header, then rewind
                val capturingStream = bodyStream.errorCapturing()
                val peekableStream = PeekableStream(capturingStream)
                // The peekable wrapper replaces the body stream, so after the reset the returned
                // stream still includes the bytes read while sniffing.
                bodyStream = peekableStream
                // Marking is off only while sniffing and is switched back on after the rewind.
                peekableStream.setMarkingEnabled(false)
                val mark = peekableStream.savePosition(1024)
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeStream(peekableStream, null, options)
                capturingStream.lastError?.let { exception -> throw exception }
                peekableStream.reset(mark)
                peekableStream.setMarkingEnabled(true)
                mime = options.outMimeType ?: throw UnsupportedOperationException(
                        "Unsupported content type: $mime"
                )
            }

            // A URL ending in "photo" with type image/png gives "photo.png", while "x.jpg" keeps
            // its name whatever the type; a URL with no path segment gets the current time in
            // milliseconds as its base name.
            var name = Uri.parse(url).lastPathSegment ?: "${System.currentTimeMillis()}"
            if (!name.endsWith(".jpeg") && !name.endsWith(".jpg") && !name.endsWith(".png")) {
                name += ".${mime.split("/")[1]}"
            }

            Triple(bodyStream, name, mime)
        }
    }
}
