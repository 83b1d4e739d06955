/*
 * Carries out EventNavigator with the Flow navigation library, building history keys from
 * Koin-injected navigators for the eventId fixed at construction. Each call looks up Flow from the
 * stored context, so that context has to be one Flow can resolve.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import com.syrefen.AuthNavigator
import com.syrefen.Feature
import com.syrefen.NavigationGuard
import com.syrefen.ProfileNavigator
import com.syrefen.profile.PersonalInfoMode
import flow.Direction
import flow.Flow
import flow.history
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class EventRouter(
    private val context: Context,
    private val eventId: Long
) : EventNavigator, KoinComponent {

    private val eventListKey: NavigationGuard by inject()
    private val welcomeKey: AuthNavigator by inject()
    private val attendeeInfoKey: ProfileNavigator by inject()
    private val webView: Feature.WebView by inject()

    override fun openEventList() {
        // Swaps the whole back stack for the event list alone, moving forward.
        Flow.get(context).replaceHistory(eventListKey.createKey(), Direction.FORWARD)
    }

    override fun openWelcome() {
        // Rebuilds the stack as the event list and then signup, so going back from signup lands on
        // the event list.
        Flow.get(context).setHistory(history {
            push(eventListKey.createKey())
            push(welcomeKey.createSignupKey(eventId))
        }, Direction.REPLACE)
    }

    override fun openAttendeeInfo() {
        // Uses the same two-entry shape as openWelcome, with personal info in ONBOARDING mode on
        // top.
        Flow.get(context).setHistory(history {
            push(eventListKey.createKey())
            push(attendeeInfoKey.createPersonalInfoKey(eventId, PersonalInfoMode.ONBOARDING, true))
        }, Direction.REPLACE)
    }

    override fun openWebPage(url: String, title: String?) {
        // Passes eventId along with the url, and title goes by name and may be null.
        webView.open(context, eventId, url, title = title)
    }

}
