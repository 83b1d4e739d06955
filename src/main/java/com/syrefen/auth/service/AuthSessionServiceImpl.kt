/*
 * Implements AuthService by handing its current-event store, profile repository and auth history
 * repository to each new DefaultAuthNavigator.
 */
package com.syrefen.auth.service

import com.syrefen.auth.data.AuthHistoryRepository
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.CurrentEventStore

class AuthSessionServiceImpl(
    private val preferences: CurrentEventStore,
    private val profiles: ProfileRepository,
    private val authHistory: AuthHistoryRepository
) : AuthService {

    /**
     * Each call builds a fresh navigator; the three repositories are passed to all of them.
     */
    override fun createNavigator(behaviour: AuthNavigator.Behaviour) =
        DefaultAuthNavigator(preferences, profiles, authHistory, behaviour)
}
