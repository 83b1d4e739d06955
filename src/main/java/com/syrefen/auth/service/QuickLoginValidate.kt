package com.syrefen.auth.service

import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.profile.data.Profile2

// Logs in with the credentials stored for the profile; throws if none are stored
internal suspend fun DefaultAuthService.quickLoginValidate(eventId: Long, profile: Profile2): AuthResponse {
    // Credentials are looked up by the profile's own eventId, while login uses the eventId
    // argument; a missing token throws IllegalStateException.
    return apiClient.quickstart(eventId, profile.id, authRemoteSource.getCredentials(profile.eventId, profile.id)?.token
            ?: error("Unable to find credentials for profile ${profile.id} in event ${profile.eventId}"))
}
