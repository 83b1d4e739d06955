/*
 * Logs each OkHttp call as it passes through the chain. The request is logged before it is sent
 * and the response after proceed returns, while a failure is logged and then rethrown. Whether
 * bodies are logged is decided once per request, from the level and the RequestTag.
 */
package com.syrefen.api.common

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * Logs each request and response line by line: the request line, headers and, at BODY level,
 * text bodies. Response bodies are peeked (at most 64 KiB), never consumed; requests tagged
 * with RequestTag(skipBody = true) have no body logged.
 */
class HttpLogger(private val level: Level, private val logger: (String) -> Unit) : Interceptor {

    enum class Level { BODY }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request without a RequestTag has its bodies logged; only skipBody = true turns them
        // off.
        val logBodies = level == Level.BODY && request.tag(RequestTag::class.java)?.skipBody != true

        logger("--> ${request.method} ${request.url}")
        logHeaders(request.headers)
        val body = request.body
        // One-shot bodies are skipped, because writing them here would use them up before they are
        // sent.
        if (logBodies && body != null && !body.isOneShot() && body.contentType().isText()) {
            logger(Buffer().also(body::writeTo).readUtf8())
        }
        logger("--> END ${request.method}")

        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger("<-- HTTP FAILED: $e")
            throw e
        }
        // Measures the time until proceed returns, not the time spent reading the body.
        val took = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)

        logger("<-- ${response.code} ${response.message} ${response.request.url} (${took}ms)")
        logHeaders(response.headers)
        if (logBodies && response.body?.contentType().isText()) {
            // peekBody copies at most 64 KiB and leaves the caller's body unread, so longer bodies
            // appear cut off in the log.
            logger(response.peekBody(MAX_BODY).string())
        }
        logger("<-- END HTTP")
        return response
    }

    private fun logHeaders(headers: Headers) = headers.forEach { (name, value) -> logger("$name: $value") }

    private fun MediaType?.isText() =
        this != null && (type == "text" || subtype.contains("json") || subtype == "x-www-form-urlencoded")

    private companion object {
        const val MAX_BODY = 64L * 1024
    }
}
