/*
 * Turns an authorization response into a fetched, stored profile. It validates the response,
 * clears local auth data and sets the event's current credentials. Then it launches three side
 * jobs in the receiver scope and awaits the main profile fetch there.
 */
package com.syrefen.auth.service

import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class GetProfileBlock(
        private val response: AuthResponse,
        private val service: DefaultAuthService,
        private val eventId: Long
) {

    suspend operator fun CoroutineScope.invoke(): Profile2 {
        // A missing id or token throws IllegalArgumentException, and a missing api token below
        // throws IllegalStateException, both before any local data is cleared.
        val profileId = requireNotNull(response.id) { "profileId cannot be null" }
        val token = requireNotNull(response.token) { "token cannot be null" }

        val apiToken = checkNotNull(service.eventDataSource.loadToken(eventId)) {
            "api token cannot be null"
        }

        // Local data is cleared before the new credentials are set, so this event starts the
        // session with only the new profile's credentials.
        service.authLocalSource.clear(eventId)
        service.authRemoteSource.setCurrentCredentials(
                eventId = eventId,
                credentials = CredentialsDao.Credentials(profileId, token))

        // These three jobs are not awaited here; the profile can be returned while they are still
        // running.
        launch {
            GetProfileChown(
                service = service,
                profileId = profileId,
                token = token
            ).invoke()
        }

        launch {
            GetProfilePrivacy(
                service = service,
                apiToken = apiToken,
                token = token
            ).invoke()
        }

        launch {
            GetProfileNotifications(
                service = service,
                token = token,
                eventId = eventId,
                profileId = profileId
            ).invoke()
        }

        // Awaiting right away gives the same result as calling the fetch directly, but the fetch
        // runs as a child of the receiver scope.
        return async {
            GetProfileFetch(
                service = service,
                apiToken = apiToken,
                token = token,
                profileId = profileId,
                eventId = eventId
            ).invoke()
        }.await()
    }
}
