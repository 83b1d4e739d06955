package com.syrefen.api.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Any failure, including cancellation, is passed through mapApiException before reaching the
 * caller.
 */
suspend fun <T> api(call: suspend CoroutineScope.() -> T): T = coroutineScope {
    try {
        call()
    } catch (e: Throwable) {
        throw mapApiException(e)
    }
}
