/*
 * Rewrites requests bound for the chat server's host: the URL is rebuilt on the configured server
 * base, keeping the request's path and query. The user id and auth token come from the session of
 * the event named by the eventId query parameter and are added as headers. Avatar paths get a
 * no-cache directive, and requests to other hosts pass through unchanged.
 */
package com.syrefen.chats.service

import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

internal class ChatAuthInterceptor(
        private val chatServer: String,
        private val chats: ChatService
) : ChatInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val serverHttpUrl = chatServer.toHttpUrlOrNull()
        // A null parse result never equals a host string, so serverHttpUrl is non-null inside this
        // branch.
        if (request.url.host == serverHttpUrl?.host) {
            val eventId = request.url.queryParameter("eventId")?.toLongOrNull()
            // A missing or non-numeric eventId, or an event with no session, leaves the token null
            // and the request without auth headers.
            val token = if (eventId != null) chats.getSession(eventId)?.token else null
            val builder = chain.request().newBuilder()
                    .url(serverHttpUrl.newBuilder().encodedPath(request.url.encodedPath)
                            .encodedQuery(request.url.encodedQuery).build())
            if (token != null) {
                builder.addHeader("X-User-Id", token.userId)
                builder.addHeader("X-Auth-Token", token.token)
            }
            if (request.url.pathSegments.contains("avatar")) {
                builder.cacheControl(CacheControl.Builder().noCache().build())
            }
            request = builder.build()
        }
        return chain.proceed(request)
    }

}
