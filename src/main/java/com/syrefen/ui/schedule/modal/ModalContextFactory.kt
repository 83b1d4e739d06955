package com.syrefen.ui.schedule.modal

import android.content.Context
import android.text.StaticLayout
import androidx.core.content.ContextCompat
import com.syrefen.recyclerview.SectionItemDecoration
import com.syrefen.startOfDay
import app.schedule.ScheduleItem

internal fun createDivider(context: Context) = SectionItemDecoration.SectionItemHolder(ContextCompat.getColor(context, resources.R.color.divider))

/** Maps the index of the first item of each day to the header layout for that day. */
@Suppress("NOTHING_TO_INLINE")
internal inline fun List<ScheduleItem>.buildDayLayouts(context: Context): Map<Int, StaticLayout> {
    val factory = DayHeaderLayoutFactory(context)
    // distinctBy keeps the first index of each day, so items must be sorted by start date: days
    // [D1, D1, D2] give {0, 2}. An empty list gives an empty map.
    return mapIndexed { index, item -> index to item.startDate.startOfDay() }
        .distinctBy { it.second }
        .map { it.first to factory.createLayout(it.second) }
        .toMap()
}
