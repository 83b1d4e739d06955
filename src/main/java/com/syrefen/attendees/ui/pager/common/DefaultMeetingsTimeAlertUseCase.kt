/*
 * Decides whether the meetings-time alert should appear for an event, and records that it has been
 * shown. Both methods run their repository calls on the IO dispatcher. shouldShowMeetingsTimeAlert
 * checks in order that credentials exist, that the event's components include meetings, and that
 * the profile has meetings. setMeetingsTimeAlertShown resolves the same profile id and marks the
 * profile's meetings as configured.
 */
package com.syrefen.attendees.ui.pager.common

import com.syrefen.api.content.entities.hasMeetingsComponent
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger

class DefaultMeetingsTimeAlertUseCase(
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
    private val tokens: CredentialsDao,
    private val profiles: ProfileRepository,
    private val meetings: MeetingsRepository,
) : MeetingsTimeAlertUseCase {

    override suspend fun setMeetingsTimeAlertShown(eventId: Long) = withContext(Dispatchers.IO) {
        val profileId = profiles.getProfileId(eventId)
        // Marks the profile's meetings configured with true.
        meetings.updateConfigured(profileId, true)
    }

    override suspend fun shouldShowMeetingsTimeAlert(eventId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            // The checks short-circuit, so settings and profiles are only loaded once credentials
            // exist for the event.
            when {
                !tokens.hasCurrentCredentials(eventId) -> false

                !settings.load(eventId, locales.defaultLocale(eventId)).components.hasMeetingsComponent() -> false

                else -> {
                    val profileId = profiles.getProfileId(eventId)
                    // A profile id of -1 gives false without querying meetings.
                    profileId != -1L && meetings.hasMeetings(profileId = profileId)
                }
            }
        } catch (e: Throwable) {
            Logger.info("Attendees", "Unable to check whether meetings time dialog should be displayed or not: ${e.message}")
            false
        }
    }
}
