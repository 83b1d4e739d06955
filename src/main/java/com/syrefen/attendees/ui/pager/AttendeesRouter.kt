/*
 * Router that carries out navigation for attendee and speaker pagers: it opens search via the
 * callback passed in by the key, opens attendee details through Flow, and opens navigation and
 * time settings through Koin-injected services bound to this router's event and context.
 */
package com.syrefen.attendees.ui.pager

import android.content.Context
import com.syrefen.NavigationGuard
import com.syrefen.TimeSettingsNavigator
import com.syrefen.attendees.NameJoiner
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.ui.details.AttendeeKey
import com.syrefen.attendees.ui.pager.common.PagerCallbacks
import com.syrefen.pager.PagerRouter
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AttendeesRouter(private val eventId: Long,
                      private val context: Context,
                      private val openSearch: () -> Unit) : PagerRouter, PagerCallbacks, AttendeesRouterContract, KoinComponent {

    /**
     * Resolved lazily by Koin on first use, so the binding must exist by then.
     */
    private val coordinator: TimeSettingsNavigator by inject()
    private val launcher: NavigationGuard by inject()

    override fun openNavigation() {
        launcher.open(context)
    }

    override fun openSearch() {
        // The explicit invoke calls the constructor lambda; a plain openSearch() would resolve to
        // this method and recurse.
        openSearch.invoke()
    }

    override fun setItems(attendee: AttendeeItem) {
        // The details key gets the attendee's event and id plus first and last names joined into
        // one display name.
        Flow.get(context)
                .set(AttendeeKey(
                        attendee.eventId,
                        attendee.id,
                        NameJoiner.joinNames(attendee.firstName, attendee.lastName)
                ))
    }

    /**
     * Sends the user to the time settings screen for this router's event.
     */
    override fun openMeetings() {
        coordinator.openTimeSettings(context, eventId)
    }
}
