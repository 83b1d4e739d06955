/*
 * Builds a ZoomUser for the current event's profile on the IO dispatcher from the stored first
 * name, last name and e-mail, or returns null when the event has no profile.
 */
package com.syrefen.zoom

import com.syrefen.attendees.joinNames
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileTextValue
import com.allenex.syrefen.services.app.CurrentEventStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetZoomUserUseCase(
    private val preferences: CurrentEventStore,
    private val profiles: ProfileRepository
) {

    suspend fun getZoomUser() = withContext(Dispatchers.IO) {

        val eventId = preferences.getCurrentEventId()
        val profileId = profiles.getProfileId(eventId)

        // A profile id of -1 marks that no profile exists for the event, so no user is built.
        if (profileId == -1L) {
            null
        } else {

            val profileValues = profiles.getProfileValuesByFieldIds(
                profileId,
                setOf("firstName", "lastName", "email")
            )

            // Only text values count; a field that is missing or holds another value type yields
            // null here and for each name below.
            val email = (profileValues.firstOrNull { it is ProfileTextValue && it.fieldId == "email" }
                as? ProfileTextValue)?.value

            val firstName = (profileValues
                .firstOrNull { it is ProfileTextValue && it.fieldId == "firstName" }
                as? ProfileTextValue)?.value

            val lastName = (profileValues
                .firstOrNull { it is ProfileTextValue && it.fieldId == "lastName" }
                as? ProfileTextValue)?.value

            val username = joinNames(firstName, lastName)
            // Fall back to a generated address when the e-mail is blank or too long
            val zoomEmail = if (email.isNullOrBlank() || email.length > 128) "attendee-$profileId@mail.example" else email

            ZoomUser(username, zoomEmail)
        }
    }
}
