/*
 * Builds the sessions tab of a club schedule as a pager tab. createTitle derives the tab title
 * from the schedule and component ids. createView wires a fresh view to its presenters, and
 * navigation leaves through the two routers passed in.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import com.syrefen.pager.createComponentTitle
import com.syrefen.ui.schedule.common.ScheduleNavigator
import com.syrefen.ui.schedule.common.pager.BasePagerTab
import com.syrefen.ui.schedule.endless.sessions.calendar.EndlessScheduleCalendarPresenter
import com.syrefen.ui.schedule.endless.sessions.calendar.SessionCalendarDatesSource
import com.syrefen.ui.schedule.tags.button.ScheduleFilterModel
import com.syrefen.ui.schedule.tags.button.ScheduleFilterPresenter
import com.syrefen.ui.schedule.tags.button.TagsNavigator
import d2.StringIds
import org.koin.core.component.KoinComponent

/**
 * The sessions tab of the endless (club) schedule: the list, its calendar and the filter button.
 */
internal class EndlessScheduleSessionsPage(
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
     * The list and its calendar share one date selection: the list writes the days it holds and
     * the day shown, the calendar reads them.
     */
    override fun createView(context: Context) = EndlessScheduleSessionsView(context).apply {
        // This state is made anew on each createView call, so the list model and the calendar of
        // one view share it, but separate views never do. The model writes into it, and
        // SessionCalendarDatesSource reads from it, which is how the calendar learns the list's
        // days.
        val dates = DateSelectionState()
        presenter = EndlessScheduleSessionsPresenter(EndlessScheduleSessionsModel(context, scheduleId, dates), sessionsRouter)
        calendarPresenter = EndlessScheduleCalendarPresenter(SessionCalendarDatesSource(dates))

        // The filter button gets its own model for the same schedule and shares none of the date
        // state above.
        ScheduleFilterModel(context, scheduleId)
            .let { setFiltersButtonPresenter(ScheduleFilterPresenter(it, filterRouter)) }
    }
}
