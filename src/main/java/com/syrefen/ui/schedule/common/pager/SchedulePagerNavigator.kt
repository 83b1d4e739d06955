package com.syrefen.ui.schedule.common.pager

import com.syrefen.pager.PagerRouter
import java.util.Date

/**
 * Interface for the calls to the router.
 */
interface SchedulePagerNavigator : PagerRouter {

    /**
     * Navigate to the schedule search screen.
     */
    fun showSearch(since: Date = Date(0))

    /** Leaves the schedule, e.g. once it has been turned off. */
    fun close()
}
