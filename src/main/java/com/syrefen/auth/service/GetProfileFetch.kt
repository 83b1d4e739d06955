package com.syrefen.auth.service

import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileMapper

internal class GetProfileFetch(
        private val service: DefaultAuthService,
        private val apiToken: String,
        private val token: String,
        private val profileId: Long,
        private val eventId: Long
) {

    /**
     * Loads the profile from the API, saves it with its text values and group entries, then
     * records the login in history.
     */
    suspend operator fun invoke(): Profile2 {
        val profileDto = service.apiSession.getProfile(
                apiToken = apiToken, authToken = token, profileId = profileId)

        val profile = ProfileMapper.toProfileEntity(profileDto, eventId)
        val profileTextValues = ProfileMapper.toProfileTextValues(profileDto)
        val groupRelations = ProfileMapper.toProfileGroupEntries(profileDto)

        service.profileSource.saveProfile(
                profile = profile,
                profileTextValues = profileTextValues,
                profileGroupEntries = groupRelations)
        // Uses the id returned by the API, not the requested profileId.
        service.authStore.saveHistory(eventId, profileDto.id)

        return profile
    }
}
