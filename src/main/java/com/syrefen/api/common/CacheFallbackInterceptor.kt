/*
 * Retries a request once after an IllegalArgumentException, first evicting cache entries stored
 * under the request's exact URL.
 */
package com.syrefen.api.common

import app.log.Logger2
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.Response

internal class CacheFallbackInterceptor(private val cache: Cache?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = try {
        chain.proceed(chain.request())
    } catch (error: IllegalArgumentException) {
        Logger2.verbose(
            "OkHttp",
            "Got IllegalArgumentException while executing network request. It usually means that network cache is corrupted (see https://github.com/square/okhttp/issues/3251). Let's try to execute this request ignoring cache."
        )
        // A null cache skips eviction, and remove() on the urls iterator drops each matching
        // entry. A failure on the retry propagates to the caller.
        cache?.urls()?.run {
            while (hasNext()) {
                if (next() == chain.request().url.toString()) {
                    remove()
                }
            }
        }
        chain.proceed(chain.request())
    }
}
