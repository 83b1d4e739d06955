/*
 * A pager tab for one regular schedule. Its title is built from the schedule id, the component id
 * and the schedule string. Its view is a sessions view wired to two presenters: one over a
 * sessions model with the sessions navigator, and one for the filters button over a filter model
 * with the tags navigator.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import com.syrefen.pager.createComponentTitle
import com.syrefen.ui.schedule.common.ScheduleNavigator
import com.syrefen.ui.schedule.common.pager.BasePagerTab
import com.syrefen.ui.schedule.tags.button.ScheduleFilterModel
import com.syrefen.ui.schedule.tags.button.ScheduleFilterPresenter
import com.syrefen.ui.schedule.tags.button.TagsNavigator
import d2.StringIds
import org.koin.core.component.KoinComponent

class RegularSchedulePage(
    private val scheduleId: Long,
    private val componentId: String,
    private val sessionsRouter: ScheduleNavigator,
    private val filterRouter: TagsNavigator
) : BasePagerTab(), KoinComponent {

    override fun createTitle(context: Context) = createComponentTitle(
        scheduleId,
        componentId,
        context.getString(StringIds.schedule)
    )

    /**
     * Each call creates new models and presenters, so views built by separate calls share no
     * presenter state.
     */
    override fun createView(context: Context) = RegularScheduleSessionsView(context).apply {
        RegularScheduleSessionsModel(context, scheduleId)
            .let { presenter = RegularScheduleSessionsPresenter(it, sessionsRouter) }

        ScheduleFilterModel(context, scheduleId)
            .let { setFiltersButtonPresenter(ScheduleFilterPresenter(it, filterRouter)) }
    }
}
