/*
 * Suspends a coroutine on an OkHttp call run asynchronously, resuming with the mapper's result or
 * the failure, and cancels the call if the coroutine is cancelled.
 */
package com.syrefen.api.common

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

internal suspend fun <T> Call.awaitResponse(mapper: (response: Response) -> T): T =
    suspendCancellableCoroutine {
        it.invokeOnCancellation { cancel() }

        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!it.isCancelled) {
                    it.resumeWithException(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!it.isCancelled) {
                    // Exceptions from the mapper are captured and resumed as a failure instead of
                    // escaping into OkHttp's callback.
                    val result = runCatching { mapper(response) }

                    // the mapping may take a while, so cancellation is checked again
                    if (!it.isCancelled) {
                        it.resumeWith(result)
                    }
                }
            }
        })
    }
