package com.syrefen.schedule

import com.syrefen.flow.TraversalListener
import kotlinx.coroutines.flow.StateFlow

/**
 * Follows the navigation and tells which session is on screen.
 */
interface ScheduleStore : TraversalListener {

    /**
     * The id of the session shown now, -1 while no session is shown.
     */
    val sessionIds: StateFlow<Long>
}
