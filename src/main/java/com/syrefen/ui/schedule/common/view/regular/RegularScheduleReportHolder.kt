/*
 * Binds report entries to the regular schedule report layout and passes each click on to the
 * supplied action, which receives the entry and an Int.
 */
package com.syrefen.ui.schedule.common.view.regular

import com.syrefen.ui.schedule.common.view.SessionItemModule
import layouts.Layouts
import app.schedule.ScheduleItem.ScheduleEntry

class RegularScheduleReportHolder(clickAction: (ScheduleEntry.ReportEntry, Int) -> Unit) :
    SessionItemModule<RegularScheduleReportView, ScheduleEntry.ReportEntry>(
        Layouts.regularScheduleReport,
        clickAction
    )
