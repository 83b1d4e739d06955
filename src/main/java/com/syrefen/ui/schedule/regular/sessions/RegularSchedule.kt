/*
 * A snapshot of a regular schedule: its days, each with schedule data items, plus totals, the
 * location mode, the filter and day-gap flags, and the theme.
 */
package com.syrefen.ui.schedule.regular.sessions

import com.syrefen.Theme
import com.syrefen.ui.schedule.common.data.LocationMode
import app.schedule.ScheduleItem
import java.util.Date

data class RegularSchedule(
    val days: List<Day>,
    val totalDays: Long,
    val totalLocations: Long,
    val locationMode: LocationMode,
    val hasFilters: Boolean,
    val hasDayGaps: Boolean,
    val theme: Theme,
) {

    data class Day(val date: Date, val items: List<ScheduleItem.ScheduleData>)
}
