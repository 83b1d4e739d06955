/*
 * Loads a profile from the API with both tokens and maps it to an entity, text values and group
 * entries. It saves the three together, records login history for the event and returns the
 * entity.
 */
package com.syrefen.auth.service

import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.toProfileEntity
import com.syrefen.profile.data.toProfileGroupEntries
import com.syrefen.profile.data.toProfileTextValues

internal class GetProfileFetch(
        private val service: DefaultAuthService,
        private val apiToken: String,
        private val token: String,
        private val profileId: Long,
        private val eventId: Long
) {

    suspend operator fun invoke(): Profile2 {
        val profileDto = service.apiSession.getProfile(
                apiToken = apiToken, authToken = token, profileId = profileId)

        val profile = profileDto.toProfileEntity(eventId)
        val profileTextValues = profileDto.toProfileTextValues()
        val groupRelations = profileDto.toProfileGroupEntries()

        service.profileSource.saveProfile(
                profile = profile,
                values = profileTextValues,
                groups = groupRelations)
        // History is keyed by the id in the returned DTO, not by the requested profileId.
        service.authStore.saveHistory(eventId, profileDto.id)

        return profile
    }
}
