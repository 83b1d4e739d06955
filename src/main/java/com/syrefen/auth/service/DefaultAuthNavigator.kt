package com.syrefen.auth.service

import com.syrefen.auth.data.AuthHistoryRepository
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Default [AuthNavigator]. Opens the quickstart profile if one is found,
 * otherwise asks [behaviour] for authorization.
 */
class DefaultAuthNavigator(
    private val preferences: CurrentEventStore,
    private val profiles: ProfileRepository,
    private val authHistory: AuthHistoryRepository,
    private val behaviour: AuthNavigator.Behaviour,
) : AuthNavigator {

    override suspend fun showLogin() {
        // Repository lookups and both behaviour callbacks run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val profileId = getQuickstartProfileId()
            // -1 is the "no profile" sentinel used by every lookup here.
            if (profileId != -1L) {
                behaviour.onEventLogin(profileId)
            } else {
                behaviour.onLoginRequired()
            }
        }
    }

    private suspend fun getQuickstartProfileId(): Long {
        // An already authorized user gets no quickstart profile, so showLogin() falls through to
        // onLoginRequired().
        if (isAuthorized()) {
            return -1L
        }
        val mostRecentId = authHistory.getMostRecentProfileId()
        if (mostRecentId == -1L) {
            return -1L
        }
        // If the most recent profile is gone, any stored profile is used instead; an empty
        // repository yields -1, so auth is requested.
        val profile = profiles.findProfile(mostRecentId) ?: profiles.getAllProfiles().firstOrNull()
        return profile?.id ?: -1L
    }

    // Authorized for the current event if the current event is known and a profile exists for it.
    private suspend fun isAuthorized(): Boolean {
        val eventId = preferences.getCurrentEventId()
        if (eventId == -1L) {
            return false
        }
        return profiles.getProfileId(eventId) != -1L
    }
}
