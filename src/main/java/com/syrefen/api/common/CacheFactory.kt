/*
 * Creates the OkHttp disk cache in an http subfolder, or returns none when there is no directory.
 */
package com.syrefen.api.common

import okhttp3.Cache
import java.io.File

object CacheFactory {

    /**
     * Ten mebibytes, which is 10,485,760 bytes.
     */
    private const val CACHE_SIZE = 10L * 1024 * 1024

    /**
     * The HTTP cache lives in an "http" folder of the given directory; no directory, no cache.
     */
    fun createCache(dir: File?): Cache? = dir?.let { Cache(File(it, "http"), CACHE_SIZE) }
}
