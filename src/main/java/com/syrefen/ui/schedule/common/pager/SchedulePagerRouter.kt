/*
 * Schedule pager navigation: it opens the guarded navigation screen, pushes a search key for this
 * event and start date onto the context's Flow history, or steps back.
 */
package com.syrefen.ui.schedule.common.pager

import android.content.Context
import com.syrefen.NavigationGuard
import com.syrefen.ui.schedule.search.SearchScheduleKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Date

class SchedulePagerRouter constructor(private val context: Context, private val eventId: Long) :
    SchedulePagerNavigator,
    KoinComponent {

    private val navigator by inject<NavigationGuard>()

    override fun openNavigation() {
        navigator.open(context)
    }

    override fun showSearch(since: Date) {
        Flow.get(context).set(SearchScheduleKey(eventId, since))
    }

    override fun close() {
        // Pops the current screen from the Flow history.
        Flow.get(context).goBack()
    }
}
