/*
 * Builds day header layouts for a schedule list, keyed by the index where each day first appears.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import android.text.StaticLayout
import app.schedule.ScheduleItem
import com.syrefen.Theme
import com.syrefen.startOfDay

fun List<ScheduleItem>.buildHeaderLayouts(context: Context, theme: Theme): Map<Int, StaticLayout> {
    val headerLayoutFactory = HeaderLayoutFactory(context, theme)

    // distinctBy keeps the first index for each startOfDay value: items on days A, A, B give keys
    // 0 and 2.
    return mapIndexed { index, item -> index to item.startDate.startOfDay() }.distinctBy { it.second }
            .map { (index, date) -> index to headerLayoutFactory.createDayHeader(date) }
            .toMap()
}
