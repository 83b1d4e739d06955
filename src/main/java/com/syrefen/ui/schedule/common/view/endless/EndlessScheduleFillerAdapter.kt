/*
 * Pairs filler entries with the endless filler layout; only a layout id goes to the shared module,
 * with no click action.
 */
package com.syrefen.ui.schedule.common.view.endless

import app.schedule.ScheduleItem.ScheduleEntry.FillerEntry
import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts

internal class EndlessScheduleFillerAdapter : SessionItemModule<EndlessScheduleFillerView, FillerEntry>(
    layoutId = Layouts.endlessFiller
)
