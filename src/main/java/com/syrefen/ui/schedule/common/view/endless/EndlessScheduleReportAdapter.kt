/*
 * Pairs report entries with the endless report layout and forwards the click action, which gets
 * the entry and an Int, to the shared module.
 */
package com.syrefen.ui.schedule.common.view.endless

import app.schedule.ScheduleItem
import app.schedule.ScheduleItem.ScheduleEntry.ReportEntry
import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts

internal class EndlessScheduleReportAdapter(
    clickAction: (ScheduleItem.ScheduleEntry.ReportEntry, Int) -> Unit
) : SessionItemModule<EndlessScheduleReportView, ReportEntry>(
    layoutId = Layouts.endlessReport,
    itemAction = clickAction
)
