/*
 * Adds provider-supplied headers to each outgoing request without overriding any header the
 * request already carries.
 */
package com.syrefen.api.common

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class HeadersInterceptor(
    private val headersProvider: (request: Request) -> Map<String, String>
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestWithHeaders = headersProvider(request).entries.run {
            val builder = request.newBuilder()
            // Existing headers win: a name already set on the request is skipped, so headers set
            // at the call site override the provider's.
            forEach { if (request.header(it.key) == null) builder.addHeader(it.key, it.value) }
            builder.build()
        }
        return chain.proceed(requestWithHeaders)
    }
}
