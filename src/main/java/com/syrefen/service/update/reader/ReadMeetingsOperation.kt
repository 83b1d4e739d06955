/*
 * Loads the current profile's meetings and the attendees they involve. It returns Empty if the
 * stored credential token, the settings API token or the profile id is missing. Meetings are
 * fetched with the credential token, and attendee details are fetched with the settings token for
 * the attendee ids in those meetings. An unauthorized failure also yields Empty, while any other
 * error propagates.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.AttendeesApi
import com.syrefen.api.MeetingsApi
import com.syrefen.api.content.entities.apiToken
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.service.update.EventDataRequest

class ReadMeetingsOperation(request: EventDataRequest,
                            private val tokens: CredentialsDao,
                            private val repository: ProfileRepository,
                            private val meetingsApi: MeetingsApi,
                            private val attendeesApi: AttendeesApi) : ReadOperation<AttendeesResult>(request) {

    override suspend fun load(): AttendeesResult {
        val token = tokens.getCurrentCredentials(request.eventId)?.token

        if (token.isNullOrEmpty()) return AttendeesResult.Empty

        val key = request.settings.apiToken()

        if (key.isNullOrEmpty()) return AttendeesResult.Empty

        val profile = repository.getProfileId(request.eventId)

        // A profile id of -1 is treated as no profile for this event.
        if (profile == -1L) return AttendeesResult.Empty

        return try {
            val meetings = meetingsApi.getMeetings(profile, token)

            when {
                // With no meetings, the attendees call is skipped and Loaded carries an empty
                // attendee list.
                meetings.isEmpty() -> AttendeesResult.Loaded(profile, meetings, emptyList())
                else -> attendeesApi.getAttendees(key, request.contentLocale, meetings.map { it.attendeeId })
                    .let { AttendeesResult.Loaded(profile, meetings, it) }
            }
        } catch (ex: Throwable) {
            when {
                // Only unauthorized errors are turned into Empty, and everything else is rethrown.
                ex.isUnauthorized() -> AttendeesResult.Empty
                else -> throw ex
            }
        }
    }
}
