/*
 * Gives the regular schedule pager its tabs, its analytics tracker and its enabled state. The
 * tracker and the ScheduleEnabledUseCase come from Koin and are resolved lazily on first use.
 */
package com.syrefen.ui.schedule.regular

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.domain.ScheduleEnabledUseCase
import com.syrefen.pager.PagerModel
import com.syrefen.pager.PagerTab
import com.syrefen.ui.schedule.common.ScheduleNavigator
import com.syrefen.ui.schedule.common.pager.SchedulePagerView
import com.syrefen.ui.schedule.regular.sessions.RegularSchedulePage
import com.syrefen.ui.schedule.tags.button.TagsNavigator
import app.ui.favorites.FavoriteSchedulePage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.koin.core.component.inject

internal class RegularSchedulePagerModel(
    private val scheduleId: Long,
    componentId: String,
    private val sessionsRouter: ScheduleNavigator,
    private val filterRouter: TagsNavigator
) : PagerModel(scheduleId, componentId), SchedulePagerView {

    private val sessionRepository by inject<ScheduleEnabledUseCase>()

    /**
     * Each access builds a new one-element flow with new page objects, with the regular schedule
     * page first and favorites second.
     */
    override val tabs: Flow<List<PagerTab>> get() = flowOf(listOf(RegularSchedulePage(scheduleId, componentId, sessionsRouter, filterRouter), FavoriteSchedulePage(scheduleId, sessionsRouter)))

    override val analytics by inject<AnalyticsTracker>()

    /**
     * The enabled state is passed straight through from the injected use case.
     */
    override fun observeEnabled() = sessionRepository.isScheduleEnabled()
}
