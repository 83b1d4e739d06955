/*
 * A step invoked like a function: it fetches notification settings for the token, converts them
 * for this event and profile, and saves them to attendeeSource. If the fetch throws, nothing is
 * saved.
 */
package com.syrefen.auth.service

import com.syrefen.profile.data.toNotificationsSettings

internal class GetProfileNotifications(
        private val service: DefaultAuthService,
        private val token: String,
        private val eventId: Long,
        private val profileId: Long
) {

    /**
     * Fetches notification settings with the session token and stores them keyed by event and
     * profile id.
     */
    suspend operator fun invoke() {
        service.attendeeSource.saveNotificationsSettings(
                settings = service.apiSession.getNotificationSettings(authToken = token)
                        .toNotificationsSettings(eventId, profileId))
    }
}
