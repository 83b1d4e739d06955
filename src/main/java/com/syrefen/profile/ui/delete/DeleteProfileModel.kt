/*
 * Deletes the account on the server and then clears the local session for one profile, all on the
 * IO dispatcher. It reads the profile's API token first and calls the delete endpoint. It then
 * logs out, records the logout event and evicts cached content, in that order.
 */
package com.syrefen.profile.ui.delete

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.UserProfileApi
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.auth.service.AuthService2
import com.syrefen.events.EventNameSource
import com.syrefen.service.update.EventContentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DeleteProfileModel(private val profileId: Long) : DeleteProfileInteractor, KoinComponent {

    private val apiService by inject<UserProfileApi>()
    private val authService by inject<AuthService2>()
    private val analytics by inject<AnalyticsTracker>()
    private val events by inject<EventNameSource>()
    private val updateService by inject<EventContentStore>()

    override suspend fun deleteProfile() {
        withContext(Dispatchers.IO) {
            // A missing token stops the deletion before any network call, so nothing local is
            // cleared.
            val apiToken = events.loadToken(profileId) ?: throw NoSuchElementException("API token is missing")

            try {
                apiService.deleteProfile(apiToken)
            } catch (error: Throwable) {
                // Unauthorized errors are ignored so the local logout still runs
                if (!error.isUnauthorized()) {
                    throw error
                }
            }

            // Reached only after the server call succeeded or failed as unauthorized; any other
            // error skips all of the local cleanup.
            authService.logout(profileId)
            analytics.authLoggedOut()
            updateService.evict(profileId)
        }
    }
}
