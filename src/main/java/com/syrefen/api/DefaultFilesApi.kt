/*
 * Implements the file operations over OkHttp: downloading a URL to a local file, uploading an
 * image as a multipart form, downloading while reporting progress as a flow of fractions, and
 * reading headers with a HEAD request. Each operation builds a Request, creates a Call and handles
 * the response inside awaitResponse. Any non-success status becomes an ApiException carrying the
 * HTTP code and message. Downloads delete an existing file at the target path first, and delete
 * the partial file if writing fails.
 */
package com.syrefen.api

import com.syrefen.api.common.awaitResponse
import com.syrefen.api.common.runApi
import com.syrefen.api.exception.ApiException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import okio.buffer
import okio.sink
import java.io.File

class DefaultFilesApi(private val okHttp: OkHttpClient) : FilesApi {

    override suspend fun getFile(remotePath: String, localPath: String): File {
        val call = okHttp.newCall(Request.Builder().get().url(remotePath).build())
        return call.awaitResponse { response ->
            if (!response.isSuccessful) {
                throw ApiException(response.code, response.message)
            }
            // A successful status with no body is still treated as an error, reported with code
            // 500.
            val body = response.body ?: throw ApiException(500, "Missing body")
            val file = File(localPath)
            if (file.exists()) {
                file.delete()
            }
            // A partially written file is removed on any failure
            try {
                file.sink().buffer().use { sink ->
                    sink.writeAll(body.source())
                }
                file
            } catch (e: Throwable) {
                file.delete()
                // The failure is rethrown after cleanup, so the caller sees the original exception
                // rather than a missing file.
                throw e
            }
        }
    }

    override suspend fun sendImage(remotePath: String, file: File): String {
        val fileBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("image", file.name, file.asRequestBody("image/png".toMediaTypeOrNull()))
            .build()

        val request = Request.Builder().post(fileBody)
            .url(remotePath)
            .build()

        val call = okHttp.newCall(request)
        return call.awaitResponse { response ->
            if (!response.isSuccessful) {
                throw ApiException(response.code, response.message)
            }
            // The raw response text is returned unparsed.
            response.body?.string() ?: throw ApiException(500, "Server returns empty body")
        }
    }

    override fun getFileProgress(remotePath: String, localPath: String): Flow<Float> {
        return channelFlow {
            val call = okHttp.newCall(Request.Builder().get().url(remotePath).build())

            // The download runs in a child coroutine, so awaitClose can cancel it when the
            // collector stops or the flow is closed.
            val job = launch {
                call.awaitResponse { response ->
                    ensureActive()
                    if (!response.isSuccessful) {
                        throw ApiException(response.code, response.message)
                    }

                    val body = response.body ?: throw ApiException(500, "Server returns empty body")
                    val file = File(localPath)
                    if (file.exists()) {
                        file.delete()
                    }
                    // Collectors see 0 before any bytes arrive.
                    trySend(0f)

                    val sink = file.sink().buffer()
                    // contentLength is -1 when the server omits it, so total is -1f and only 0 and
                    // 1 are emitted, with no intermediate fractions.
                    val total = body.contentLength().toFloat()
                    val source = body.source()
                    try {
                        source.use {
                            sink.use {
                                val buffer = Buffer()
                                var current = 0L
                                while (source.read(buffer, 8192L) != -1L) {
                                    // Only complete segments are written inside the loop; the
                                    // leftover partial segment stays buffered until after the
                                    // loop.
                                    val count = buffer.completeSegmentByteCount()
                                    if (count > 0L) {
                                        current += count
                                        sink.write(buffer, count)
                                    }

                                    // Cancellation is checked after every read, so stopping
                                    // collection aborts the download at the next chunk.
                                    ensureActive()
                                    if (total > 0f) {
                                        // For example, with total 20000 and 16384 bytes written,
                                        // this sends 0.8192. trySend does not suspend, so a value
                                        // the channel cannot accept is dropped.
                                        trySend(current / total)
                                    }
                                }

                                // Write the remaining incomplete segment
                                if (buffer.size > 0L) {
                                    current += buffer.size
                                    sink.write(buffer, buffer.size)
                                }
                                if (total > 0f) {
                                    trySend(current / total)
                                }
                            }
                        }

                        ensureActive()
                        trySend(1f)
                        // Closing the channel ends the flow and lets awaitClose return.
                        close()
                    } catch (e: Throwable) {
                        file.delete()
                        throw e
                    }
                }
            }

            awaitClose {
                job.cancel()
            }
        }
    }

    override suspend fun getHeaders(path: String): Map<String, List<String>> {
        return runApi {
            val call = okHttp.newCall(Request.Builder().head().url(path).build())
            // A HEAD request fetches the headers without downloading a body.
            call.awaitResponse { response ->
                if (!response.isSuccessful) {
                    throw ApiException(response.code, response.message)
                }

                // OkHttp's toMultimap lowercases header names, so lookups must use lowercase keys.
                response.headers.toMultimap()
            }
        }
    }
}
