/*
 * Logs out one profile in three steps: it records the analytics event, calls the auth service's
 * logout for profileId, then asks the navigator to show login. Koin injects the services, while
 * the caller supplies the navigator.
 */
package com.syrefen.profile.ui.management

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.auth.service.AuthService2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileManagementModel(private val profileId: Long, private val authNavigator: AuthNavigator) : LogoutModel, KoinComponent {

    private val authService: AuthService2 by inject()
    private val analytics: AnalyticsTracker by inject()

    override suspend fun logout() {

        // All three calls run on the IO dispatcher, in the order shown.
        withContext(Dispatchers.IO) {
            analytics.authLoggedOut()
            authService.logout(profileId, true)
            authNavigator.showLogin()
        }
    }
}
