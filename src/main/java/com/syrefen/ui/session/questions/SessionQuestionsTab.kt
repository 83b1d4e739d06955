/*
 * Builds the questions tab of a session's details screen from the event and session ids, a router
 * and an auth behaviour. The tab view, badge and title are created separately. The badge is keyed
 * by both ids, and the title only by the event id. The content view gets a new presenter wired
 * with a model for this session, the router, and a navigator that the injected auth service
 * creates from the behaviour.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import android.view.View
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.auth.service.AuthService
import com.syrefen.pager.createPresenterTabView
import com.syrefen.schedule.SessionTabType
import com.syrefen.ui.session.SessionDetailsTab
import com.google.android.material.tabs.TabLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Questions tab of the session details.
 */
class SessionQuestionsTab(
    private val eventId: Long,
    private val sessionId: Long,
    private val router: AttendeeClickListener,
    private val authBehavior: AuthNavigator.Behaviour,
) :
    SessionDetailsTab(SessionTabType.QUESTIONS),
    KoinComponent {

    /**
     * Resolved through Koin lazily, on first access in createView.
     */
    private val authService: AuthService by inject()

    override fun inflateTabView(context: Context, tab: TabLayout.Tab): View =
        createPresenterTabView(context, tab)
            .apply {
                tab.setId(res.ViewIds.tab_questions)
            }

    override fun createBadge(context: Context) =
        SessionQuestionsTabBadge(eventId, sessionId)

    override fun createTitle(context: Context) =
        SessionQuestionsTabTitle(context, eventId)

    override fun createView(context: Context): SessionQuestionsView =
        SessionQuestionsView(context).apply {
            presenter = (
                SessionQuestionsPresenter(
                    context,
                    SessionQuestionsModel(
                        eventId,
                        sessionId,
                        context
                    ),
                    router,
                    authService.createNavigator(authBehavior)
                )
            )
        }
}
