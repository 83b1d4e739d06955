/*
 * Bridges OkHttp's callback-based enqueue to a suspending call. The coroutine resumes with the
 * response or the failure, and cancelling the coroutine cancels the HTTP call.
 */
package com.allenex.android.linkedin.api

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun Call.await(recordStackTrace: Boolean = true): Response {
    // Created up front so a failure carries the caller's stack trace.
    val recordedStackTrace = if (recordStackTrace) {
        IOException("Exception occurred while awaiting Call.")
    } else {
        null
    }
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Once the coroutine is cancelled, the failure from the cancelled call is dropped
                // rather than resumed.
                if (continuation.isCancelled) return
                if (recordedStackTrace != null) {
                    // The network error becomes the cause of the pre-made exception, so both stack
                    // traces are kept.
                    recordedStackTrace.initCause(e)
                    continuation.resumeWithException(recordedStackTrace)
                } else {
                    continuation.resumeWithException(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any HTTP status resumes normally, so checking success is left to the caller.
                continuation.resume(response)
            }
        })
    }
}
