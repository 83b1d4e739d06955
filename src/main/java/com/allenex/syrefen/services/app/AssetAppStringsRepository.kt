/*
 * Loads AppStrings for the current locale from a JSON asset and caches them by locale code. Both
 * getStrings and observeStrings go through loadStrings on the IO dispatcher. loadStrings takes a
 * mutex, checks the cache, and parses the asset only on a miss.
 */
package com.allenex.syrefen.services.app

import android.content.res.AssetManager
import android.util.LruCache
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.locale.LocaleProvider
import java.io.InputStreamReader

class AssetAppStringsRepository(
    private val assets: AssetManager,
    private val locales: LocaleProvider,
    private val filenameFormat: String,
) : AppStringsRepository {

    /**
     * Holds at most five locales; a sixth evicts the least recently used, which is reparsed when
     * next requested.
     */
    private val stringCache = LruCache<String, AppStrings>(5)
    /**
     * Serializes cache check and parsing so that concurrent requests for one locale parse the file
     * only once.
     */
    private val loadMutex = Mutex()

    override suspend fun getStrings() = withContext(Dispatchers.IO) {
        val locale = locales.observeLocale().first().code
        loadStrings(locale)
    }

    /**
     * Re-emitting a still-cached locale returns the same object, which distinctUntilChanged drops.
     */
    override fun observeStrings() = locales.observeLocale()
        .map { state -> loadStrings(state.code) }
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)

    private suspend fun loadStrings(locale: String): AppStrings {
        return loadMutex.withLock {
            val cachedStrings = stringCache[locale]
            if (cachedStrings != null) {
                return cachedStrings
            }

            val strings = try {
                val fileName = String.format(filenameFormat, locale)
                InputStreamReader(assets.open(fileName)).use { reader ->
                    Gson().fromJson<AppStrings>(reader, AppStrings::class.java)
                }
            } catch (ex: Throwable) {
                // Any open or parse failure is rethrown with the locale, and nothing is cached, so
                // the next call retries the file.
                throw RuntimeException("Unable to read ApplicationStrings[$locale]", ex)
            }

            stringCache.put(locale, strings)
            return strings
        }
    }
}
