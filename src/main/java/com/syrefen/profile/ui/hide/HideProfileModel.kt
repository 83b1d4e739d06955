/*
 * Hides the profile on the server, then logs the profile out locally, records the logout and
 * evicts the profile from the event content store, all on the IO dispatcher. If the server call
 * throws anything other than an unauthorized error, the exception goes to the caller and none of
 * the local steps run.
 */
package com.syrefen.profile.ui.hide

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.UserProfileApi
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.auth.service.AuthService2
import com.syrefen.service.update.EventContentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class HideProfileModel(
    private val profileId: Long
) : HideInteractor, KoinComponent {

    private val api: UserProfileApi by inject()

    private val auth: AuthService2 by inject()

    private val analytics: AnalyticsTracker by inject()

    private val update: EventContentStore by inject()

    override suspend fun hide() {
        withContext(Dispatchers.IO) {
            try {
                api.hideProfile()
            } catch (e: Throwable) {
                // An unauthorized response still lets the local logout go ahead
                if (!e.isUnauthorized()) {
                    throw e
                }
            }
            // Runs only after the server call succeeded or was rejected as unauthorized.
            auth.logout(profileId)
            analytics.authLoggedOut()
            update.evict(profileId)
        }
    }

}
