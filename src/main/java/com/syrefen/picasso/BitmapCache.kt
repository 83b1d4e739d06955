/*
 * Wraps a Picasso memory cache with a six-entry LRU for bitmaps whose keys are marked required.
 * Writes go to both caches, and reads try the wrapped cache first, so required bitmaps can still
 * be found after the wrapped cache evicts them.
 */
package com.syrefen.picasso

import android.graphics.Bitmap
import androidx.collection.LruCache
import com.squareup.picasso.Cache

internal class BitmapCache(private val origin: Cache): Cache {

    @Suppress("MagicNumber")
    private val lruCache = LruCache<String, Bitmap>(6)

    override fun get(key: String): Bitmap? = origin.get(key) ?: loadRequired(key)

    override fun set(key: String, bitmap: Bitmap) {
        storeRequired(key, bitmap)
        origin.set(key, bitmap)
    }

    override fun clearKeyUri(keyPrefix: String) = origin.clearKeyUri(keyPrefix)

    override fun clear() = origin.clear()

    override fun size() = origin.size()

    override fun maxSize() = origin.maxSize()

    private fun loadRequired(key: String) = requiredKey(key)?.let(lruCache::get)

    private fun storeRequired(key: String, bitmap: Bitmap) {
        requiredKey(key)?.let {
            lruCache.put(it, bitmap)
        }
    }

    /**
     * A key is required when some line after its first is exactly "required"; the full key is then
     * used for the LRU.
     */
    private fun requiredKey(key: String) = if (key.contains("\n")) {
        val split = key.split("\n").drop(1)
        if (split.any { it == "required" }) {
            key
        } else null
    } else null
}
