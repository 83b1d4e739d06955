/*
 * Keeps one JSON-backed value of type T per event id and locale string, and stores each one in a
 * file under a per-event directory. An LruCache keeps a MutableStateFlow for each recently used
 * pair, filled from disk on a miss. data exposes the flow, getData returns its current value, and
 * saveData writes the file and then pushes the new value to the flow. One Mutex guards every cache
 * lookup, file read and file write.
 */
package com.syrefen.events

import android.util.LruCache
import androidx.core.util.AtomicFile
import app.log.Logger2
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.Locale
import kotlin.reflect.KClass

internal class EventFileRepository<T : Any>(
   private val dataType: KClass<T>,
   private val parentDir: File,
   private val dirNameFormat: String,
   private val fileNameFormat: String
) {

   /**
    * Holds at most 10 pairs; an evicted pair is loaded from disk again on its next use.
    */
   private val cache = LruCache<CacheKey, MutableStateFlow<T>>(10)
   private val mutex = Mutex()

   /**
    * Emits the pair's state flow once, then flatMapLatest follows its values, so collectors also
    * get every later save; flowOn runs the locking and file read on the IO dispatcher.
    */
   fun data(eventId: Long, locale: String): Flow<T> {
      return flow {
         mutex.withLock {
            val key = CacheKey(eventId, locale)

            emit(
               cache[key] ?: MutableStateFlow(readFile(eventId, locale)).also {
                  cache.put(key, it)
               }
            )
         }
      }.flatMapLatest { it }.distinctUntilChanged().flowOn(Dispatchers.IO)
   }

   /**
    * Uses the same lookup as data but returns only the current value; a read error from readFile
    * reaches the caller.
    */
   suspend fun getData(eventId: Long, locale: String): T =
      withContext(Dispatchers.IO) {
         mutex.withLock {
            val key = CacheKey(eventId, locale)

            cache[key] ?: MutableStateFlow(readFile(eventId, locale)).also {
               cache.put(key, it)
            }
         }.value
      }

   suspend fun saveData(eventId: Long, locale: String, data: T) {
      withContext(Dispatchers.IO) {
         mutex.withLock {
            val key = CacheKey(eventId, locale)

            val currentData = cache[key]

            // When nothing is cached, the left side is null, so the file is always written; equal
            // data skips both the disk write and the emit.
            if (currentData?.value != data) {
               // Writing comes before the cache update, so if the write throws, the cache keeps
               // the old value.
               writeFile(eventId, locale, data)

               if (currentData == null) {
                  cache.put(key, MutableStateFlow(data))
               } else {
                  currentData.emit(data)
               }
            }
         }
      }
   }

   fun getFile(eventId: Long, locale: String): File {
      // Locale.US keeps the formatted id in ASCII digits; for example, "event_%d" with 42 gives
      // "event_42".
      val dataDir = File(parentDir, dirNameFormat.format(Locale.US, eventId))

      // A plain file in place of the event directory is removed so the directory can be created
      if (dataDir.exists() && dataDir.isFile) {
         dataDir.delete()
      }

      if (!dataDir.exists()) {
         dataDir.mkdirs()
      }

      return File(dataDir, fileNameFormat.format(Locale.US, locale))
   }

   /**
    * Any read or parse error is logged and rethrown, not replaced by a default.
    */
   private fun readFile(eventId: Long, locale: String): T {
      val file = getFile(eventId, locale)

      return runCatching {
         AtomicFile(file)
            .openRead()
            .bufferedReader()
            .use { reader ->
               Gson().fromJson(reader, dataType.java)
            }
      }.onFailure {
         Logger2.info("Unable to read file ${file.name}", it)
      }.getOrThrow()
   }

   private fun writeFile(eventId: Long, locale: String, data: T) {
      val file = getFile(eventId, locale)
      val atomicFile = AtomicFile(file)
      val stream = runCatching {
         atomicFile.startWrite()
      }.onFailure {
         Logger2.info("Unable to write file ${file.name}", it)
      }.getOrThrow()

      runCatching {
         runCatching {
            stream.bufferedWriter().use {
               Gson().toJson(data, it)
            }
         }.onFailure {
            // Drops the partial write so the existing file stays intact; the outer block logs and
            // rethrows the error.
            atomicFile.failWrite(stream)
         }.getOrThrow()
      }.onFailure {
         Logger2.info("Unable to write file ${file.name}", it)
      }.getOrThrow()

      runCatching {
         // Only this step replaces the stored file with the new contents.
         atomicFile.finishWrite(stream)
      }.onFailure {
         Logger2.info("Unable to write file ${file.name}", it)
      }.getOrThrow()
   }

   /**
    * Data-class equality lets a new key with the same id and locale find the cached entry.
    */
   private data class CacheKey(
      val eventId: Long,
      val contentLocale: String
   )

}
