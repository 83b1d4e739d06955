/*
 * Builds the session details screen state for one event and session. It maps the injected header
 * stream into an ordered tab list with a chosen tab index, reports tab views to analytics, and
 * toggles the favorite state, scheduling an alarm when a session is favorited. Dependencies come
 * from Koin on first use. The mapped flows and the suspend calls, except refresh, run on the
 * Default dispatcher.
 */
package com.syrefen.ui.session

import android.content.Context
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.ScheduleToggle
import com.syrefen.domain.SessionTitleLookup
import com.syrefen.auth.AuthSource
import com.syrefen.schedule.SessionTabType
import com.syrefen.ui.session.info.SessionInfoTab
import com.syrefen.ui.session.polls.SessionPollsTab
import com.syrefen.ui.session.questions.SessionQuestionsTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SessionDetailsModel(
    private val context: Context,
    private val eventId: Long,
    private val sessionId: Long,
    private val routerFactory: SessionRouters,
    private val authBehaviourFactory: AuthBehaviourProvider,
    private val selectedTab: SessionTabType,
) : SessionDetailsModelContract, KoinComponent {

    /**
     * Koin lazy injection: each dependency is resolved on first access, not at construction.
     */
    private val sessionRepository by inject<SessionHeaderSource>()
    private val titleProvider by inject<SessionTitleLookup>()
    private val favoritesStore by inject<ScheduleToggle>()
    private val analytics by inject<AnalyticsTracker>()
    private val calendarManager by inject<AlarmScheduler>()

    override fun contentFlow(): Flow<SessionDetailsContent> {
        return sessionRepository.headerFlow(eventId, sessionId)
            .map {
                // Tabs go in a fixed order of polls, info, questions; info is always added, so the
                // list is never empty.
                val tabs = buildList {
                    if (it.hasPolls) add(SessionPollsTab(eventId, sessionId, routerFactory.pollsRouter))
                    add(SessionInfoTab(eventId, sessionId, routerFactory.infoRouter))
                    if (it.hasQuestions) {
                        add(SessionQuestionsTab(
                            eventId,
                            sessionId,
                            routerFactory.questionsRouter,
                            authBehaviourFactory.createBehaviour(AuthSource.QUESTIONS))
                        )
                    }
                }

                // The tab index falls back to 0 when the requested type is absent: asking for
                // QUESTIONS on a session without questions gives -1, which is coerced to 0, the
                // first tab.
                SessionDetailsContent(
                    header = it.headerData,
                    tabs = tabs,
                    selectedTab = tabs
                        .indexOfFirst { it.type == selectedTab }
                        .coerceAtLeast(0)
                )
            }
            .flowOn(dispatcher)
    }

    override suspend fun selectTab(tab: SessionDetailsTab): Unit = withContext(dispatcher) {
        // Without a title nothing is tracked; tab types other than the three listed are ignored.
        val title = titleProvider.getTitle(eventId, sessionId) ?: return@withContext
        when (tab.type) {
            SessionTabType.INFO -> analytics.startScreen("Event Info: \"$title\"")
            SessionTabType.QUESTIONS -> analytics.startScreen("Event Questions: \"$title\"")
            SessionTabType.POLLS -> analytics.startScreen("Event Polls: \"$title\"")
            else -> {}
        }
    }

    override suspend fun setFavorite(favorite: Boolean) = withContext(dispatcher) {
        favoritesStore.setEnabled(eventId, sessionId, favorite)
        // Only enabling schedules an alarm; clearing the favorite leaves any alarm untouched here.
        if (favorite) {
            calendarManager.scheduleAlarm(context, eventId, sessionId)
        }
    }

    /**
     * Unlike the other suspend methods, this runs in the caller's context, not on dispatcher.
     */
    override suspend fun refresh() {
        calendarManager.addToCalendar(context, eventId, sessionId)
    }

    override fun favoriteFlow(): Flow<Boolean> {
        return favoritesStore.observeEnabled(eventId, sessionId)
            .flowOn(dispatcher)
    }

    /**
     * Declared last but only read inside functions, so it is set before any of them run.
     */
    private val dispatcher = Dispatchers.Default
}
