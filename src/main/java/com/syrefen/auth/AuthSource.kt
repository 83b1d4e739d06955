/*
 * Lists the app areas from which an authentication flow can begin.
 */
package com.syrefen.auth

enum class AuthSource {
    EVENT_OPEN,
    EVENT_SEARCH,
    PROFILE,
    QUESTIONS,
    CHAT,
    MEETINGS,
    WEBVIEW,
    FEED
}
