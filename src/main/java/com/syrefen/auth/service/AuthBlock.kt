/*
 * Wraps a suspending login call so that success publishes a LoginAction for the event, while any
 * failure, cancellation included, runs the event's cleanup before the error is rethrown.
 */
package com.syrefen.auth.service

import com.syrefen.auth.AuthAction
import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class AuthBlock(
        private val scope: CoroutineScope,
        private val auth: suspend () -> Profile2,
        private val service: DefaultAuthService,
        private val eventId: Long
) {

    suspend operator fun invoke(): Profile2 {
        try {
            val profile = auth.invoke()
            // Checked after auth returns, so a scope cancelled during login throws here instead of
            // emitting a login nobody awaits; the catch then still runs cleanup.
            scope.ensureActive()
            service.authStateFlow.emit(AuthAction.LoginAction(
                    eventId = eventId, profileId = profile.id))
            return profile
        } catch (throwable: Throwable) {
            // Recovery must run to completion even if the caller was cancelled
            withContext(NonCancellable) { service.searchLoginCleanup(eventId) }
            throw throwable
        }
    }
}
