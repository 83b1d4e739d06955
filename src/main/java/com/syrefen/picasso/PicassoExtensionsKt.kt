/*
 * Turns Picasso's callback-based fetch into a suspend function, and adds a shortcut that applies
 * RequiredImageTransformation.
 */
package com.syrefen.picasso

import com.squareup.picasso.Callback
import com.squareup.picasso.RequestCreator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until fetch reports back: success returns Unit, and failure rethrows Picasso's
 * exception in the caller.
 */
suspend fun RequestCreator.awaitImage() =
	suspendCoroutine<Unit> { continuation ->
		fetch(object : Callback {
			override fun onSuccess() {
				// The continuation may already have been resumed
				try {
					continuation.resume(Unit)
				} catch (e: IllegalStateException) {
				}
			}

			// A second resume throws IllegalStateException, which is swallowed here just as in
			// onSuccess.
			override fun onError(exception: Exception) {
				try {
					continuation.resumeWithException(exception)
				} catch (e: IllegalStateException) {
				}
			}
		})
	}

fun RequestCreator.withRequiredTransformation(): RequestCreator = transform(RequiredImageTransformation)
