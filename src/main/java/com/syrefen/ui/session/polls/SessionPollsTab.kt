/*
 * Polls tab on the session details pager. It builds its title source, its tab view with a fixed
 * id, and a list view wired to a new presenter. The presenter receives a model for this event and
 * session together with the router passed in.
 */
package com.syrefen.ui.session.polls

import android.content.Context
import com.syrefen.pager.createPresenterTabView
import com.syrefen.schedule.SessionTabType
import com.syrefen.ui.session.SessionDetailsTab
import com.google.android.material.tabs.TabLayout
import org.koin.core.component.KoinComponent
import res.ViewIds

public class SessionPollsTab(
    eventId: Long,
    private val sessionId: Long,
    private val router: PollsRouter
) : SessionDetailsTab(SessionTabType.POLLS), KoinComponent {

    /**
     * Stores the constructor argument as a property so that createTitle and createView can both
     * read it.
     */
    private val eventId = eventId
    override fun createTitle(context: Context): SessionPollsTabTitle = SessionPollsTabTitle(context, eventId)

    override fun inflateTabView(context: Context, tab: TabLayout.Tab) =
        createPresenterTabView(context, tab)
            .apply { tab.setId(ViewIds.tab_polls) }

    /**
     * Each call creates a new model and presenter. The presenter is assigned before the view is
     * attached, which its lateinit property requires.
     */
    override fun createView(context: Context) = SessionPollsView(context)
        .apply { presenter = SessionPollsPresenter(SessionPollsModel(eventId, sessionId), router) }

}
