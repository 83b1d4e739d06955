/*
 * Turns relative paths into absolute URLs on the chat server base, and returns paths that already
 * have a scheme as they are. eventUrl also appends an eventId query parameter, which
 * ChatAuthInterceptor reads to choose the session token.
 */
package com.syrefen.chats.service

import android.net.Uri

internal class ChatUrlBuilder(
        private val chatServer: String
) {

    fun avatarUrl(profileId: Long): String {
        return absoluteUrl("avatar/" + profileId)
    }

    fun absoluteUrl(path: String): String {
        val uri = Uri.parse(path)
        if (uri.scheme != null) {
            return path
        }
        val serverUri = Uri.parse(chatServer)
        // path() replaces the whole path of chatServer, so any path in the base URL is dropped.
        return serverUri.buildUpon().path(path).build().toString()
    }

    fun eventUrl(eventId: Long, path: String): String {
        val uri = Uri.parse(path)
        // File URIs yield an empty string instead of a server URL.
        if (uri.scheme == "file") {
            return ""
        }
        if (uri.scheme != null) {
            return path
        }
        val serverUri = Uri.parse(chatServer)
        val builder = serverUri.buildUpon()
        val url = builder
                .path(path)
                .appendQueryParameter("eventId", eventId.toString())
                .build()
                .toString()
        return url
    }
}
