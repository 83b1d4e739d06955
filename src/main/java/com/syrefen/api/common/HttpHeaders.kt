/*
 * Builds each request's header map: the installation id for any URL, and language, token, user id
 * and signature only for URLs under the configured base URL.
 */
package com.syrefen.api.common

import app.service.ApiConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

object HttpHeaders {
    fun createHeaderProvider(settings: ApiConfig): (Request) -> Map<String, String> = { request ->
        mutableMapOf<String, String>().apply {
            putHeader("X-Installation-Id", settings.installationId)
            if (isApiRequest(request.url, settings.baseUrl)) {
                putHeader("Accept-Language", settings.language)
                putHeader("X-API-Token", settings.apiToken)
                putHeader("X-User-Id", settings.userId?.toString())
                putHeader("Authorization", settings.signature)
            }
        }
    }

    /**
     * Scheme, host (ignoring case), port and path prefix must all match, and an unparsable base
     * URL means no API headers are added.
     */
    private fun isApiRequest(url: HttpUrl, baseUrl: String): Boolean {
        val base = baseUrl.toHttpUrlOrNull() ?: return false
        return url.scheme == base.scheme &&
            url.host.equals(base.host, ignoreCase = true) &&
            url.port == base.port &&
            url.encodedPath.startsWith(base.encodedPath)
    }

    /**
     * Skips null or empty values, so no blank headers are sent.
     */
    private fun MutableMap<String, String>.putHeader(name: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            put(name, value)
        }
    }
}
