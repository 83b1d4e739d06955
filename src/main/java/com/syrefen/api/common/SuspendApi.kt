package com.syrefen.api.common

import com.syrefen.api.exception.ApiException
import com.syrefen.api.exception.NetworkException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

/**
 * Any failure, including cancellation, is passed through mapApiException before reaching the
 * caller.
 */
suspend fun <T> runApi(call: suspend CoroutineScope.() -> T): T = coroutineScope {
    try {
        call()
    } catch (e: Throwable) {
        throw mapApiException(e)
    }
}

/**
 * An HTTP error reply becomes an ApiException with its code and error body, a failed connection a
 * NetworkException; anything else, cancellation included, is returned unchanged.
 */
internal fun mapApiException(e: Throwable): Throwable = when (e) {
    is HttpException -> ApiException(e.code(), e.message(), e, e.response()?.errorBody())
    is IOException -> NetworkException(e)
    else -> e
}
