/*
 * Two OkHttp interceptors redirect a request by a header it carries. One replaces the whole url,
 * and the other moves only the last path segment and the query under a new base. A request without
 * the header passes on unchanged, and the header is removed before sending.
 */
package com.syrefen.api.common

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A request carrying X-Full-URL is sent to that address instead of its own; the header itself is
 * not sent.
 */
internal class FullUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val fullUrl = request.header(FULL_URL) ?: return chain.proceed(request)
        // toHttpUrl throws IllegalArgumentException for a malformed address, so a bad header makes
        // the call fail.
        return chain.proceed(request.newBuilder().url(fullUrl.toHttpUrl()).removeHeader(FULL_URL).build())
    }

    private companion object {
        const val FULL_URL = "X-Full-URL"
    }
}

/**
 * A request carrying X-Base-URL asks for its file (the last path segment, with its query) under
 * that base address instead of the service's own; the header itself is not sent.
 */
internal class BaseUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val baseUrl = request.header(BASE_URL) ?: return chain.proceed(request)
        // A request for v1/files/data.json?x=1, with a base ending in /cdn/, becomes
        // /cdn/data.json?x=1; a null query leaves none.
        val url = baseUrl.toHttpUrl().newBuilder()
            .addEncodedPathSegment(request.url.encodedPathSegments.last())
            .encodedQuery(request.url.encodedQuery)
            .build()
        return chain.proceed(request.newBuilder().url(url).removeHeader(BASE_URL).build())
    }

    private companion object {
        const val BASE_URL = "X-Base-URL"
    }
}
