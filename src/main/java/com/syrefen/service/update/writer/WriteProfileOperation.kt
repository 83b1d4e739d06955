/*
 * Maps a profile read outcome to one transaction step for an event. Loaded stores the profile, its
 * text values, group entries and notification settings. Unchanged marks the event as needing sync,
 * and so does Missing when the settings hold a profile component. Failed only checks stored state
 * and may throw.
 */
package com.syrefen.service.update.writer

import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthService2
import com.syrefen.db.TransactionOperation
import com.syrefen.profile.data.toNotificationsSettings
import com.syrefen.profile.data.toProfileEntity
import com.syrefen.profile.data.toProfileGroupEntries
import com.syrefen.profile.data.toProfileTextValues
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.ProfileResult

internal fun writeProfileOperation(
    request: EventDataRequest,
    data: ProfileResult,
    authService: AuthService2,
    profiles: ProfileRepository,
    profileSettings: ProfileStorage,
    tokens: CredentialsDao
): TransactionOperation =
    when (data) {
        is ProfileResult.Loaded -> TransactionOperation {
            // Writes happen only while the event has current credentials; otherwise the loaded
            // data is dropped and the step does nothing.
            if (tokens.hasCurrentCredentials(request.eventId)) {
                val profile = data.profile

                profiles.saveProfile(
                    profile.toProfileEntity(request.eventId),
                    profile.toProfileTextValues(),
                    profile.toProfileGroupEntries()
                )

                // Settings are tied to the same event and to the saved profile's id.
                profileSettings.saveNotificationsSettings(
                    data.settings.toNotificationsSettings(
                        request.eventId,
                        profile.id
                    )
                )
            }
        }
        is ProfileResult.Unchanged -> TransactionOperation {
            authService.setSyncRequired(request.eventId, true)
        }
        is ProfileResult.Failed -> TransactionOperation {
            val hasCredentials = tokens.hasCurrentCredentials(request.eventId)
            val profileId = profiles.getProfileId(request.eventId)

            // Current credentials with a profile id of -1 throw, which fails the whole
            // transaction; any other combination passes silently.
            if (hasCredentials && profileId == -1L) {
                throw Exception("No profile for token found")
            }
        }
        is ProfileResult.Missing -> {
            // Without a profile component there is nothing to sync, so no operation runs.
            if (request.settings.components.findProfileComponent() == null) {
                TransactionOperation.EMPTY
            } else {
                TransactionOperation {
                    authService.setSyncRequired(request.eventId, true)
                }
            }
        }
    }
