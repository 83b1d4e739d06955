/*
 * Adds a chat tab with a text title and an icon to the attendee details pager. Its page comes from
 * the ViewProvider that Koin supplies, given the event and attendee ids.
 */
package com.syrefen.attendees.ui.details.chat

import android.content.Context
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.syrefen.ViewProvider
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.R
import com.syrefen.attendees.ui.details.AttendeeDetailsTab
import com.syrefen.pager.createPresenterTabView
import com.syrefen.pager.createTextTitle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Chat tab of the attendee details pager: the direct chat with the attendee, as the chats part
 * builds it.
 */
internal class AttendeeChatTab(
    private val eventId: Long,
    private val attendeeId: Long
) : AttendeeDetailsTab(AttendeeTabType.CHAT), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so a missing binding fails only when createView
     * runs.
     */
    private val viewProvider: ViewProvider by inject()

    override fun createTitle(context: Context) =
        createTextTitle(context.getString(R.string.attendee_tab_chat))

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View {
        // The icon is set on the tab after the base tab view is created; setting it earlier could
        // leave it off the created view.
        val view = createPresenterTabView(context, tab)
        tab.setIcon(R.drawable.ic_attendee_tab_chat)
        return view
    }

    /**
     * Each call builds a new chat page for this event and attendee; the tab keeps no view.
     */
    override fun createView(context: Context): View = viewProvider.createView(context, eventId, attendeeId)
}
