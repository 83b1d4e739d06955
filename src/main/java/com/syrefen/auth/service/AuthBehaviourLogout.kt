/*
 * Sends the user to an auth screen after logout. Each callback reads the event's settings to pick
 * an auth context and builds an AuthInfo whose success and cancel routes both lead to the start
 * screen. It then asks the auth router for a route key and rewrites the Flow history on the main
 * thread according to that context. The Koin-injected collaborators resolve lazily on first use.
 */
package com.syrefen.auth.service

import android.content.Context
import android.os.Parcelable
import com.syrefen.AuthNavigator
import com.syrefen.NavigationGuard
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.api.content.entities.findComponent
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.AuthSource
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import flow.Direction
import flow.Flow
import flow.history
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class AuthBehaviourLogout(
    private val context: Context,
    private val eventId: Long
) : com.syrefen.auth.service.AuthNavigator.Behaviour, KoinComponent {

    /**
     * Each call creates fresh start-route keys, and eventId here is always the constructor value,
     * not a callback argument.
     */
    private fun buildAuthInfo(authContext: AuthInfo.Context) = AuthInfo(
        eventId = eventId,
        mode = AuthInfo.Mode.INITIAL,
        context = authContext,
        source = AuthSource.PROFILE,
        successRoute = listOf(startRouteProvider.createKey()),
        cancelRoute = listOf(startRouteProvider.createKey())
    )

    override suspend fun onEventLogin(eventId: Long) {
        val authContext = getAuthContext()
        // The argument eventId selects the auth key, while the settings lookup and AuthInfo use
        // the constructor's eventId.
        val route = authRouter.createAuthKey(eventId, buildAuthInfo(authContext))

        traverse(authContext, route)
    }

    override suspend fun onLoginRequired() {
        val authContext = getAuthContext()
        val route = authRouter.createLoginKey(buildAuthInfo(authContext))

        traverse(authContext, route)
    }

    private suspend fun getAuthContext() = with(eventRepository) {
        val locale = defaultLocale(eventId)
        val eventSettings = settingsRepository.load(eventId, locale)
        val profileComponent = eventSettings.components.findComponent<ProfileComponent>()?.settings
        // A missing profile component or missing settings counts as not required, so the result
        // falls back to MENU.
        val isAuthRequired = profileComponent?.isRequired ?: false

        if (isAuthRequired) AuthInfo.Context.DEFAULT else AuthInfo.Context.MENU
    }

    private suspend fun traverse(authContext: AuthInfo.Context, route: Parcelable) =
        withContext(Dispatchers.Main) {
            if (authContext == AuthInfo.Context.DEFAULT) {
                // DEFAULT replaces the whole history with the auth route alone, leaving no earlier
                // screen to go back to.
                Flow.get(context).replaceHistory(route, Direction.FORWARD)
            } else if (authContext == AuthInfo.Context.MENU) {
                // Keep the start screen below the auth route so going back returns to it
                Flow.get(context).setHistory(
                    history {
                        push(startRouteProvider.createKey())
                        push(route)
                    },
                    Direction.FORWARD
                )
            }
        }

    private val eventRepository by inject<LocaleStore>()
    private val settingsRepository by inject<EventSettingsRepository>()
    private val startRouteProvider by inject<NavigationGuard>()
    private val authRouter by inject<AuthNavigator>()
}
