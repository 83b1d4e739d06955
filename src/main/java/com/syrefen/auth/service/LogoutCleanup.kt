package com.syrefen.auth.service

import com.syrefen.auth.AuthAction
import com.syrefen.profile.data.Profile2

// Removes the local session of the event and reports the logout if a profile was present
internal suspend fun DefaultAuthService.logoutCleanup(eventId: Long, profile: Profile2?, silent: Boolean) {
    authRemoteSource.run {
        clearSearchCredentials(eventId)
        clearCurrentCredentials(eventId)
    }

    // Profile, credentials and history are deleted even when no profile was found.
    profileSource.deleteProfile(eventId)
    authStore.deleteHistory(eventId)

    // The logout action is emitted only when a profile existed, so observers never receive a null
    // profile id.
    profile?.let {
        authStateFlow.emit(AuthAction.LogoutAction(eventId, it.id, silent))
    }
}
