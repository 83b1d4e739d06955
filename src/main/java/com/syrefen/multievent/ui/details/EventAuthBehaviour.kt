/*
 * Sends the user into authentication for an event by replacing the navigation history with the
 * event list followed by an auth or login route. Both callbacks build the same AuthInfo for the
 * constructor's eventId, with a fresh menu key as the success route and another as the cancel
 * route.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import android.os.Parcelable
import com.syrefen.AuthNavigator
import com.syrefen.NavigationGuard
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthNavigator as AuthFlowNavigator
import com.syrefen.multievent.ui.list.EventsKey
import flow.Direction
import flow.Flow
import flow.history
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class EventAuthBehaviour(
    context: Context,
    private val eventId: Long
) : AuthFlowNavigator.Behaviour, KoinComponent {

    private val flow = Flow.get(context)

    private val settings: NavigationGuard by inject()
    private val authService: AuthNavigator by inject()

    /**
     * A menu key fills each of the two routes, success and cancel, as a single-item
     * list.
     */
    private fun createAuthInfo() = AuthInfo(
        eventId,
        AuthInfo.Mode.INITIAL,
        AuthInfo.Context.DEFAULT,
        AuthSource.EVENT_OPEN,
        listOf(settings.createKey()),
        listOf(settings.createKey())
    )

    /**
     * The key uses the callback's eventId, while the AuthInfo inside it carries the constructor's
     * eventId.
     */
    override suspend fun onEventLogin(eventId: Long) {
        traverse(authService.createAuthKey(eventId, createAuthInfo()))
    }

    override suspend fun onLoginRequired() {
        traverse(authService.createLoginKey(createAuthInfo()))
    }

    /** Replaces the history with the event list followed by [route]. */
    private suspend fun traverse(route: Parcelable) {
        // Runs the history change on the main thread, whichever dispatcher the caller is on.
        withContext(Dispatchers.Main) {
            flow.setHistory(history {
                // Earlier screens, including event details, are dropped; only the event list
                // remains beneath the route.
                push(EventsKey())
                push(route)
            }, Direction.REPLACE)
        }
    }
}
