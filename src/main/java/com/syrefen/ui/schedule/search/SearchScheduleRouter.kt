/*
 * Navigation out of search: close it, or open a session or group.
 */
package com.syrefen.ui.schedule.search

import app.schedule.ScheduleItem.AdItem
import app.schedule.ScheduleItem.ScheduleEntry

interface SearchScheduleRouter {
    fun close()
    fun openSession(item: ScheduleEntry)
    fun openGroup(item: AdItem)
}
