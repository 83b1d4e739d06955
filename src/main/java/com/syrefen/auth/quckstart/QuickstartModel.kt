/*
 * Reads a stored profile by id, then either performs a quick login with it or fetches quickstart
 * details from the API. Both calls run on the IO dispatcher. A missing profile or missing
 * credentials raises IllegalStateException through error(). confirm converts the resulting login
 * state into a PostAuthAction using the inherited getPostAuthAction.
 */
package com.syrefen.auth.quckstart

import com.syrefen.api.AuthApi
import com.syrefen.api.mobile.entities.QuickstartInfo
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegModel
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthService2
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

internal class QuickstartModel(eventId: Long, private val profileId: Long) : RegModel(eventId), QuickstartModel2 {

    private val profileRepository by inject<ProfileRepository>()

    private val authService by inject<AuthService2>()

    private val apiService by inject<AuthApi>()

    private val credentialsRepository by inject<CredentialsDao>()

    override suspend fun confirm(): PostAuthAction = withContext(Dispatchers.IO) {

        val profile = profileRepository.findProfile(profileId) ?: error("no profile with id $profileId")

        val state = authService.quickLogin(eventId, profile)

        getPostAuthAction(state)
    }

    override suspend fun fetchInfo(): QuickstartInfo = withContext(Dispatchers.IO) {

        val profile = profileRepository.findProfile(profileId) ?: error("no profile with id $profileId")

        // Credentials are looked up by the profile's own eventId, while the request below sends
        // the model's eventId together with the token.
        val credentials = credentialsRepository.getCurrentCredentials(profile.eventId) ?: error("no credentials in event ${profile.eventId}")

        apiService.getQuickstartInfo(eventId, profileId, credentials.token)
    }
}
