/*
 * Starts Zoom SDK initialization at construction with a listener that only logs, then lets
 * coroutines wait for the SDK to be ready. awaitInitialization resumes at once if the SDK reports
 * itself initialized. Otherwise it calls initialize again, with a listener that turns the result
 * into normal resumption or an exception. The context and init params are kept so the second
 * initialize call uses the same inputs.
 */
package com.syrefen.zoom

import android.content.Context
import app.log.Logger2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import us.zoom.sdk.ZoomError
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener

internal class ZoomSdkInitializer(
    private val context: Context,
    private val params: ZoomSDKInitParams
) {
    /**
     * Fire-and-forget: this result reaches only the log, so failures here do not surface to
     * callers.
     */
    init {
        with(ZoomSDK.getInstance()) {
            initialize(context, InitializeLogListener(), params)
        }
    }

    /**
     * If the first initialize has not finished, a second one is issued and the caller resumes on
     * that call's result. Token expiry throws IllegalArgumentException, and a non-success code
     * throws ZoomInitException.
     */
    suspend fun awaitInitialization() {
        suspendCoroutine<Unit> { continuation ->
            with(ZoomSDK.getInstance()) {
                if (isInitialized) {
                    continuation.resume(Unit)
                } else {
                    initialize(context, InitializeContinuationListener(continuation), params)
                }
            }
        }
    }

    /**
     * A Kotlin continuation can be resumed only once, so if this listener received both expiry and
     * a result, the second resume would throw IllegalStateException.
     */
    private class InitializeContinuationListener(
        private val continuation: Continuation<Unit>
    ) : ZoomSDKInitializeListener {
        override fun onZoomAuthIdentityExpired() {
            val e = IllegalArgumentException("Zoom jwt token is expired, please generate a new jwt token")
            continuation.resumeWithException(e)
        }

        override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
            if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
                val e = ZoomInitException("Failed to initialize Zoom SDK. Error: $errorCode, internalErrorCode=$internalErrorCode", errorCode, internalErrorCode)
                continuation.resumeWithException(e)
            } else {
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Only logs: failure is written at info level and success at verbose level.
     */
    private class InitializeLogListener : ZoomSDKInitializeListener {
        override fun onZoomAuthIdentityExpired() {
            Logger2.info("Zoom", "Zoom jwt token is expired, please generate a new jwt token")
        }

        override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
            if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
                Logger2.info("Zoom", "Failed to initialize Zoom SDK. Error: $errorCode, internalErrorCode=$internalErrorCode")
            } else {
                Logger2.verbose("Zoom", "Zoom initialized")
            }
        }
    }
}
