/*
 * Pairs event entries with the endless event layout; only a layout id goes to the shared module,
 * with no click action.
 */
package com.syrefen.ui.schedule.common.view.endless

import app.schedule.ScheduleItem.ScheduleEntry.EventEntry
import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts

internal class EndlessScheduleEventAdapter : SessionItemModule<EndlessScheduleEventView, EventEntry>(
    layoutId = Layouts.endlessEvent
)
