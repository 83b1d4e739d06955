/*
 * Supplies the endless schedule pager with its pages and its enabled state. The analytics tracker
 * and the schedule-enabled use case come from Koin injection. The tabs flow emits a single fixed
 * list of two pages, sessions first and favorites second, built from the constructor's ids and
 * navigators.
 */
package com.syrefen.ui.schedule.endless

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.domain.ScheduleEnabledUseCase
import com.syrefen.pager.PagerModel
import com.syrefen.pager.PagerTab
import com.syrefen.ui.schedule.common.ScheduleNavigator
import com.syrefen.ui.schedule.common.pager.SchedulePagerView
import com.syrefen.ui.schedule.endless.sessions.EndlessScheduleSessionsPage
import com.syrefen.ui.schedule.tags.button.TagsNavigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.koin.core.component.inject
import app.ui.favorites.FavoriteSchedulePage

internal class EndlessSchedulePagerModel(
    pagerId: Long,
    componentId: String,
    private val router: ScheduleNavigator,
    private val filterRouter: TagsNavigator
) : PagerModel(pagerId, componentId), SchedulePagerView {

    override val analytics by inject<AnalyticsTracker>()
    private val interactor by inject<ScheduleEnabledUseCase>()

    /**
     * A getter, so each read builds a new flow and new page objects; the flow emits one list and
     * then completes.
     */
    override val tabs: Flow<List<PagerTab>>
        get() = flowOf(
            listOf(
                EndlessScheduleSessionsPage(pagerId, componentId, router, filterRouter),
                FavoriteSchedulePage(pagerId, router)
            )
        )

    /**
     * Delegates to the use case; the presenter ignores the first value and closes the pager on any
     * later false.
     */
    override fun observeEnabled() = interactor.isScheduleEnabled()
}
