/*
 * Logs in the profile found through an event's search credentials. It fetches the profile with the
 * event's API token and stores it locally. It then transfers ownership to this client, replaces
 * the current credentials, records history and emits a LoginAction. Any failure is rethrown, and
 * an unauthorized one first triggers a cleanup that cannot be cancelled.
 */
package com.syrefen.auth.service

import com.syrefen.api.exception.isUnauthorized
import com.syrefen.auth.AuthAction
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.toProfileEntity
import com.syrefen.profile.data.toProfileGroupEntries
import com.syrefen.profile.data.toProfileTextValues
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.log.Logger2

internal suspend fun DefaultAuthService.searchLoginProfile(eventId: Long): Profile2 {
    try {
        Logger2.verbose("AuthService", "#searchLogin(eventId: $eventId)")

        val credentials = authRemoteSource.getSearchCredentials(eventId)

        // Missing search credentials or a missing event API token abort via error() before
        // anything is saved.
        val token = credentials?.token ?: error("credentials cannot be null")
        val apiToken = eventDataSource.loadToken(eventId) ?: error("api token cannot be null")
        val profile = apiSession.getProfile(apiToken, token)

        val profileEntity = profile.toProfileEntity(eventId)
        val profileValues = profile.toProfileTextValues()
        val profileGroups = profile.toProfileGroupEntries()

        profileSource.saveProfile(profileEntity, profileValues, profileGroups)
        apiSession.chown(profile.id, token, clientKey)
        // Clears the previous credentials before storing the new profile id and token pair.
        authRemoteSource.clearCurrentCredentials(eventId)
        authRemoteSource.setCurrentCredentials(eventId, CredentialsDao.Credentials(profile.id, token))
        authStore.saveHistory(eventId, profile.id)

        privacyStore.getAcceptanceDate()?.let { apiSession.acceptPrivacyPolicy(apiToken, token, it) }

        authLocalSource.saveLastEvent(eventId)

        // A cancelled login stops here, so no LoginAction is published after the local writes.
        coroutineContext.ensureActive()
        authStateFlow.emit(AuthAction.LoginAction(eventId = eventId, profileId = profile.id))

        return profileEntity
    } catch (e: Throwable) {
        if (e.isUnauthorized()) {
            // NonCancellable lets the cleanup finish even while the calling coroutine is being
            // cancelled.
            withContext(NonCancellable) { searchLoginCleanup(eventId) }
        }
        throw e
    }
}
