package com.syrefen.ui.schedule.common.view.regular

import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts
import app.schedule.ScheduleItem

/**
 * A regular view adapter for event items.
 */
class RegularScheduleEventAdapter :
        SessionItemModule<RegularScheduleEventView,
                ScheduleItem.ScheduleEntry.EventEntry>(Layouts.regularScheduleEvent)
