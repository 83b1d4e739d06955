/*
 * Logs out of an event: fetches its profile, rejects a non-silent logout without one, then runs
 * logoutCleanup shielded from cancellation.
 */
package com.syrefen.auth.service

import app.log.Logger2
import com.syrefen.api.exception.UnauthorizedException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun DefaultAuthService.logoutBlock(eventId: Long, silent: Boolean) {
    Logger2.verbose("AuthService", "#logout(eventId: %s, silent: %s)", eventId, silent)
    val profile = profileSource.getProfile(eventId)

    // A silent logout with no profile still cleans up, just without emitting an action.
    if (profile == null && !silent) {
        throw UnauthorizedException("User profile was not found in event $eventId")
    }

    // The further work should not be canceled
    withContext(NonCancellable) {
        logoutCleanup(eventId, profile, silent)
    }
}
