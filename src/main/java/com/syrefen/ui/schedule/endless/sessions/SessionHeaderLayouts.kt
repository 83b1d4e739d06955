/*
 * Builds header layouts for a schedule list, keyed by the index of the item that opens a new day
 * or, for months, a new month after the first.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.text.StaticLayout
import app.schedule.ScheduleItem
import com.syrefen.DateUtils2
import com.syrefen.Theme

/** Builds a weekday + date header layout per (newly-appearing) day position. */
fun List<ScheduleItem>.buildWeekdayLayouts(
    context: Context,
    theme: Theme
): Map<Int, StaticLayout> {
    val titleRenderer = WeekdayTitleRenderer(
        context, theme
    )
    // distinctBy keeps the first index for each start of day, so items on days A, A, B yield keys
    // 0 and 2.
    return this
        .mapIndexed { i, item -> i to DateUtils2.startOfDay(item.startDate) }
        .distinctBy { it.second }
        .associate { (i, date) ->
            i to titleRenderer.buildLayout(
                date
            )
        }
}

/** Builds a month header layout per (newly-appearing) month position, skipping the first month. */
fun List<ScheduleItem>.buildMonthLayouts(
    context: Context,
    theme: Theme
): Map<Int, StaticLayout> {
    val titleRenderer = MonthTitleRenderer(
        context, theme
    )
    // drop(1) removes the list's first month, so months M, M, N at indices 0 to 2 give only key 2.
    return this
        .mapIndexed { i, item -> i to item.startDate }
        .distinctBy { (_, date) -> DateUtils2.getMonth(date) }
        .drop(1)
        .associate { (i, date) ->
            i to titleRenderer.createLayout(
                date
            )
        }
}
