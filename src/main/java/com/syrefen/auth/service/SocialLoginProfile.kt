package com.syrefen.auth.service

import com.syrefen.profile.data.Profile2
import app.log.Logger2

internal suspend fun DefaultAuthService.socialLoginProfile(
    eventId: Long,
    type: String,
    token: String,
    userId: String,
    email: String
): Profile2 {
    Logger2.verbose("AuthService", "#socialLogin(eventId: $eventId, type: $type)")

    // The authorize call is wrapped by validate for this event before fetchProfile uses it.
    val authResponse = validate(eventId) {
        apiClient.authorize(eventId, type, token, userId, email)
    }

    return fetchProfile(eventId, authResponse)
}
