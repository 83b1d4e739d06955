/*
 * Turns a list of schedule items into text layouts for section headers, keyed by position. Each
 * filler, event or report entry yields a header, and HeaderLayoutFactory renders the remaining
 * headers with the given theme.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.text.StaticLayout
import com.syrefen.Theme
import com.syrefen.ui.schedule.regular.sessions.SessionHeader.DateRange
import com.syrefen.ui.schedule.regular.sessions.SessionHeader.Empty
import app.schedule.ScheduleItem
import app.schedule.ScheduleItem.ScheduleEntry.EventEntry
import app.schedule.ScheduleItem.ScheduleEntry.FillerEntry
import app.schedule.ScheduleItem.ScheduleEntry.ReportEntry

internal fun List<ScheduleItem>.createStaticLayouts(context: Context, theme: Theme): Map<Int, StaticLayout> =
    HeaderLayoutFactory(context, theme)
        .let { factory ->
            this
                .mapIndexedNotNull { index, item ->
                    when (item) {
                        is FillerEntry -> index to Empty(item.serverId)
                        is EventEntry,
                        is ReportEntry -> index to DateRange(item.startDate, item.endDate)
                        else -> null
                    }
                }
                .distinctBy { it.second }
                .map { (index, header) ->
                    index to factory.createLayout(header)
                }
                .toMap()
        }
