/*
 * Keeps per-event zip archives in sync with a remote URL and unpacks them. Staleness is judged by
 * comparing the MD5 of the local archive, or of a bundled asset under archivesPath when no local
 * file exists, with the server's Content-MD5 header. A stale local archive is downloaded to its
 * nextVersion file, while a stale or missing asset is downloaded to the base file. unpack extracts
 * only when its outputs are missing, and calls deleteOutdated either way. observeDownload follows
 * the same branches as download but emits progress, emitting 1f when nothing is fetched.
 */
package com.allenex.syrefen.services.web

import android.content.Context
import com.syrefen.unzip
import com.syrefen.api.FilesApi
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlin.io.use
import kotlin.text.equals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import okio.HashingSink
import okio.Source
import okio.blackholeSink
import okio.buffer
import okio.source

internal class DefaultZipContentLoader(private val context: Context,
                                       private val api: FilesApi,
                                       private val archivesPath: String) : EventZipRepository {

  override suspend fun unpack(zip: EventZipFile, destination: File, index: File) = withContext(Dispatchers.IO) {
    // An existing destination and index are taken as already unpacked, so only the cleanup runs.
    if (destination.exists() && index.exists()) {
      zip.deleteOutdated(context)
    } else {
      zip.openArchiveStream(context, archivesPath).unzip(destination)
      zip.deleteOutdated(context)
    }
  }

  override suspend fun download(eventId: Long, url: String) = withContext(Dispatchers.IO) {
    val eventZip = EventZipFile.fromUrl(context, eventId, url)
    val archiveFile = eventZip.getArchiveFile(context)

    if (archiveFile.exists()) {
      // The current file is not overwritten; the fresh copy is written to the next version's path.
      if (archiveFile.source().isOutdated(url)) {
        val newFile = eventZip.nextVersion().getArchiveFile(context)
        api.getFile(url, newFile.absolutePath)
      }

    } else {
      // A missing asset yields null, which isOutdated treats as outdated, so the download runs.
      if (openAsset(eventZip).isOutdated(url)) {
        api.getFile(url, archiveFile.absolutePath)
      }
    }
  }

  override fun observeDownload(eventId: Long, url: String): Flow<Float> =
    flow {
      val eventZip = EventZipFile.fromUrl(context, eventId, url)
      val archiveFile = eventZip.getArchiveFile(context)

      if (archiveFile.exists()) {
        if (archiveFile.source().isOutdated(url)) {
          val newFile = eventZip.nextVersion().getArchiveFile(context)
          // A failed transfer is caught and reported as finished with 1f instead of failing the
          // flow.
          api.getFileProgress(url, newFile.absolutePath).catch { emit(1f) }.collect(this)

        } else {
          emit(1f)
        }

      } else {
        if (openAsset(eventZip).isOutdated(url)) {
          api.getFileProgress(url, archiveFile.absolutePath).catch { emit(1f) }.collect(this)

        } else {
          emit(1f)
        }
      }
    }.flowOn(Dispatchers.IO)

  private fun openAsset(eventZip: EventZipFile): Source? =
    try {
      context.assets.open("$archivesPath/${eventZip.name}").source()
    } catch (e: FileNotFoundException) {
      null
    }

  /**
   * Returns null when the request fails, the header is absent or the value is not valid base64.
   * CancellationException is rethrown so coroutine cancellation still propagates.
   */
  private suspend fun getChecksum(url: String): ByteString? {
    val header = try {
      api
          .getHeaders(url)
          .entries
          .firstOrNull { (key) -> key.equals("Content-MD5", true) }
          ?.value
          ?.firstOrNull()

    } catch (e: Throwable) {
      if (e is CancellationException) throw e
      return null
    }

    return try {
      header?.let { md5 -> md5.decodeBase64() }

    } catch (e: Throwable) {
      if (e is CancellationException) throw e
      null
    }

  }

  // A missing source counts as outdated; an unknown remote checksum counts as up to date.
  private suspend fun Source?.isOutdated(url: String): Boolean {
    if (this == null) return true

    val checksum = getChecksum(url) ?: return false
    // The whole source is read through an MD5 hashing sink that discards the bytes, and the source
    // is closed after reading.
    val actualChecksum = HashingSink
        .md5(blackholeSink())
        .use { s -> buffer().use { it.readAll(s) }; s.hash }

    return checksum != actualChecksum
  }

}
