/*
 * Builds an OkHttpClient with fixed timeouts and application interceptors that run in the order
 * added, so the header and logging interceptors see the request after the two URL interceptors
 * have run.
 */
package com.syrefen.api.common

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

fun createHttpClient(
    headers: (Request) -> Map<String, String>,
    logger: (String) -> Unit,
    cache: Cache?
): OkHttpClient = OkHttpClient.Builder()
    .cache(cache)
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)
    .addInterceptor(FullUrlInterceptor())
    .addInterceptor(BaseUrlInterceptor())
    .addInterceptor(HeadersInterceptor(headers))
    .addInterceptor(HttpLogger(HttpLogger.Level.BODY) { message -> logger(message) })
    .addInterceptor(CacheFallbackInterceptor(cache))
    .build()
