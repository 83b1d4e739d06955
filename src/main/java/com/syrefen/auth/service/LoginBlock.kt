/*
 * Performs a PIN login for an event: it authorizes through the API client, then passes the
 * response to the service's fetchProfile and returns the resulting profile.
 */
package com.syrefen.auth.service

import com.syrefen.profile.data.Profile2
import app.log.Logger2

internal class LoginBlock(
        private val eventId: Long,
        private val service: DefaultAuthService,
        private val pin: String
) {

    suspend operator fun invoke(): Profile2 {
        Logger2.verbose("AuthService", "#login(eventId: $eventId)")

        val response = service.apiClient.authorize(eventId, pin)
        val profile = service.fetchProfile(eventId, response)

        return profile
    }
}
