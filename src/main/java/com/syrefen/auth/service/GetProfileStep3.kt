package com.syrefen.auth.service

import com.syrefen.profile.data.ProfileMapper

internal class GetProfileStep3(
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
                value = ProfileMapper.toNotificationsSettings(
                        service.apiSession.getNotificationSettings(authToken = token),
                        eventId,
                        profileId))
    }
}
