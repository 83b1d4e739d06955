package com.syrefen.ui.schedule.common.view.regular

import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts
import app.schedule.ScheduleItem

/**
 * A regular view adapter for filler items.
 */
class RegularScheduleFillerAdapter :
        SessionItemModule<RegularScheduleFillerView,
                ScheduleItem.ScheduleEntry.FillerEntry>(Layouts.regularScheduleFiller)
